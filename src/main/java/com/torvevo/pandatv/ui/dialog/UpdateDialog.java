/*
 * Drives the update check for an activity. updateVersion checks storage and location permissions
 * and either requests the missing ones at runtime or shows a go-to-settings alert. Only once
 * permissions are granted and notifications are enabled does it fetch version info from the server
 * and hand it to UpdateManager. The host activity forwards onRequestPermissionsResult,
 * onActivityResult, onSaveInstance and onRestoreInstance so the flow can resume. While instance
 * state is saved, alert text is kept in msgTemp under saveInstanceSync and shown on restore.
 * Dismissing the alert without tapping settings ends the process, and completion reaches the
 * activity as a WHAT_FINISH message.
 */
package com.torvevo.pandatv.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.beans.WoVersionInfo;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.util.VersionUtil;
import com.torvevo.pandatv.utils.update.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog implements AlertDialogFragment.OnViewClick {

    public static final int SETTING_REQUEST = 110;
    public static final int WHAT_FINISH = 210;

    private final String TAG_F_SETTING = "tag_f_setting";
    private BaseActivity activity;
    /**
     * Set while permissions are still missing, and cleared in onRequestPermissionsResult once
     * every requested permission is granted.
     */
    private boolean requestPersimissoning;//申请权限弹出
    /**
     * Set in the version callback's onEnd, and hasCheckFinish waits for it.
     */
    private boolean hasGettedVersion;
    /**
     * True once storage write permission is known to be granted; it is passed to
     * UpdateManager.notifyPermission.
     */
    private boolean hasSDVersion;
    /**
     * Set when the alert's settings button is tapped so that the alert's dismissal callback does
     * not exit the process; that dismissal resets it.
     */
    private boolean isAlertPosiCalled;
    private boolean hasEnoughPermisson;
    UpdateManager manager = null;
    private AlertDialogFragment alertDialogFragment;
    private Dialog updateDialog = null;
    private boolean isUpdate = false;
    private boolean isForce = false;

    private boolean isGettingVersionInfo;//正在获取版本信息
    /**
     * Lock for isSaveInstanceCalled and msgTemp: each alert decision reads the flag and then
     * either shows the alert or stores its text while holding this lock.
     */
    private Object saveInstanceSync = new Object();
    private boolean isSaveInstanceCalled;//save调用
    /**
     * Alert text held back while state is saved, because showing a fragment after
     * onSaveInstanceState is not allowed; onRestoreInstance shows it and clears it.
     */
    private String msgTemp;//保存提示的字符串
    /**
     * When 1, finding no newer version shows an up-to-date toast and calls onFinish; any other
     * value leaves that case silent.
     */
    public int show_type;

    public UpdateDialog(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * When permissions are missing, checkPersimissons has already requested them or shown the
     * alert, so only requestPersimissoning is set here; the flow resumes in
     * onRequestPermissionsResult or onActivityResult.
     */
    public void updateVersion() {
        hasEnoughPermisson = checkPersimissons();
        if (hasEnoughPermisson) {
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                getVersion();//获取通知权限之后才能获取版本信息
            } else {
                synchronized (saveInstanceSync) {
                    // If state is already saved, the text waits for onRestoreInstance instead of
                    // showing a fragment now.
                    if (isSaveInstanceCalled) {
                        msgTemp = "本app需要获取到\"通知\"权限才能提供服务";
                    } else {
                        showToastFragment("本app需要获取到\"通知\"权限才能提供服务", 2);
                    }
                }
            }
        } else
            requestPersimissoning = true;
    }

    /**
     * Returns true only when the permission is denied and no rationale should be shown, so only
     * the settings page may be able to grant it. Every denied permission is added to lis for a
     * runtime request, and the request result decides whether settings are needed.
     */
    private boolean checkPersimisson(List<String> lis, String permissionName) {
        boolean z = false;
        final int per = ContextCompat.checkSelfPermission(activity, permissionName);
        if (per != PackageManager.PERMISSION_GRANTED) {
            lis.add(permissionName);
            // A false rationale result covers both a permanent denial and a permission never asked
            // before, so true here only marks a possible settings case.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                z = true;
            }
        }
        return z;
    }

    /**
     * 检测权限（SD卡读写权限、位置定位权限）
     *
     * @return 是否有权限
     */
    private boolean checkPersimissons() {
        boolean z = false;
        List<String> lis = new ArrayList<>();
        boolean shouldToSetting = false;
        StringBuffer sb = new StringBuffer();
        // sb collects the names of permissions that need the settings page, behind the standard
        // permission message.
        sb.append(activity.getString(R.string.should_get_permission_msg) + "\n\n");
        //sd卡权限
        boolean b = checkPersimisson(lis, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If storage needs settings, hasSDVersion is left unchanged; otherwise it becomes true
        // only when storage is granted, which is exactly when lis is still empty after this first
        // check.
        if (b) {
            sb.append("SD卡读取权限\n");
            shouldToSetting = true;
        } else
            hasSDVersion = lis.size() == 0;
        //位置权限
        b = checkPersimisson(lis, Manifest.permission.ACCESS_FINE_LOCATION);
        // The single & makes the coarse check run even when fine returned false, so a denied
        // coarse permission still reaches lis. Location counts for settings only when both return
        // true. Example: fine denied with rationale (false) and coarse never asked (true) give
        // false, so no location line is added.
        if (b & checkPersimisson(lis, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            sb.append("位置权限                           \n");
            shouldToSetting = true;
        }
        // The request code must match onRequestPermissionsResult. A runtime request takes
        // priority over the settings prompt.
        if (lis.size() > 0)// 请求权限
            ActivityCompat.requestPermissions(activity, lis.toArray(new String[lis.size()]), UpdateManager.PERMISSION_REQUEST);
        else if (shouldToSetting) {
            //提示用户到前往设置
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled())
                sb.append("通知权限             \n");
            synchronized (saveInstanceSync) {
                if (isSaveInstanceCalled) {
                    msgTemp = sb.toString();
                } else
                    showToastFragment(sb.toString(), 0);
            }
        } else
            z = true;//一切就绪
        // True only when nothing was added to lis, that is, when every checked permission is
        // already granted.
        return z;
    }

    /**
     * 弹出重要提示
     *
     * @param msg
     */
    private void showToastFragment(String msg, int mode) {
        // The alert is built once and reused, so later calls only replace its text and mode.
        if (alertDialogFragment == null) {
            alertDialogFragment = new AlertDialogFragment().setOkStrRes(R.string.go_setting)
                    .setCancleStrRes(R.string.soft_update_exit).setMsgGravity(Gravity.LEFT).setOnViewClick(this).setCancelOut(false);
            //弹出框消失监听，未点击前往设置时退出应用
            alertDialogFragment.setCallBackS(new BaseDialogFragment.ICallBack() {
                @Override
                public void onCallBackMsg(BaseDialogFragment fragment, Message msg) {
                    // Any dismissal not preceded by the settings button, including the exit
                    // button, terminates the process.
                    if (isAlertPosiCalled) {
                        isAlertPosiCalled = false;
                    } else {
                        JLog.e("will exit");
                        System.exit(0);
                    }
                }
            });
        }
        alertDialogFragment.setMsgStr(msg);
        alertDialogFragment.setModeTag(mode);
        // show is skipped while the alert is resumed, so a repeated call does not add a second
        // fragment under TAG_F_SETTING.
        if (!alertDialogFragment.isResumed())
            alertDialogFragment.show(activity.getSupportFragmentManager(), TAG_F_SETTING);
    }

    private void toSetting(boolean isNotice) {
        // 打开应用详情设置页
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + activity.getPackageName()));
        // Opened for a result with SETTING_REQUEST; the host's result handling calls
        // onActivityResult here so that updateVersion runs again.
        activity.startActivityForResult(intent, SETTING_REQUEST);
    }

    /**
     * Called from the host's state saving; after this call, alert text is stored in msgTemp
     * instead of being shown.
     */
    public void onSaveInstance() {//用于更新提示框
        synchronized (saveInstanceSync) {
            isSaveInstanceCalled = true;
        }
    }

    //恢复后显示之前保存的提示
    public void onRestoreInstance() {
        // Clears the flag and shows any deferred text in mode 0, whatever mode it was stored with.
        synchronized (saveInstanceSync) {
            isSaveInstanceCalled = false;
            if (!TextUtils.isEmpty(msgTemp)) {
                showToastFragment(msgTemp, 0);
                msgTemp = null;
            }
        }
    }

    /**
     * synchronized together with isGettingVersionInfo makes the request start at most once per
     * instance, and the flag is never cleared.
     */
    private synchronized void getVersion() {
        if (isGettingVersionInfo)//只获取一次版本信息
            return;
        isGettingVersionInfo = true;
        NetUtils.getInstance().getAdapter().getVersionInfo(new AbsNetCallBack<WoVersionInfo>(WoVersionInfo.class) {
            @Override
            public void onSuc(WoVersionInfo woVersionInfo) {
                // The manager is created on each successful response, and the action set below
                // decides what the update dialog buttons do here.
                manager = new UpdateManager(activity, woVersionInfo);
                manager.notifyPermission(hasSDVersion);
                manager.setAction(new UpdateManager.OnDialogAction() {
                    @Override
                    public void onPositiveButtonClick() {
                        manager.onUpdateAction(activity.getSupportFragmentManager());
                        isUpdate = true;
                    }

                    @Override
                    public void OnNegativeButtonClick() {
                        isUpdate = false;
                        // Declining reports completion to the activity through onFinish.
                        onFinish();
                    }

                    @Override
                    public void onUploadFailed() {
                        // 安装包安装失败/安装包上传失败
                        if (isForce) {
                            activity.finish();
                        } else {
                            onFinish();
                        }
                    }
                });

                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                // isForce is set before checkUpdate so that the flag passed in and the later
                // onUploadFailed branch agree.
                isForce = woVersionInfo.isUpdateType();
                final boolean b = manager.checkUpdate(VersionUtil.getVersionCode(activity), woVersionInfo.getCodeVerison(),
                        isForce, woVersionInfo.getUpdateInfo(), activity.getSupportFragmentManager());
                // A false result from checkUpdate leads, for show_type 1, to the toast and
                // onFinish, and for any other show_type to nothing further here.
                if (!b) {
                    if (show_type == 1) {
                        activity.toast("已经更新到最新版本啦！");
                        onFinish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                super.onError(ex, errorMsg);
                // Failures are only logged here, with no alert and no onFinish.
                if (ex != null) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                hasGettedVersion = true;
            }
        });


    }

    /**
     * Runs the whole permission check again from the start after the settings page returns.
     */
    public void onActivityResult() {
        updateVersion();
    }

    /**
     * Rebuilds the settings message from the actual results. Location is appended once per denied
     * fine or coarse entry, so denying both adds the location line twice.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == UpdateManager.PERMISSION_REQUEST) {
            //遍历授权结果，将有误的权限在界面上提示
            StringBuffer sb = new StringBuffer();
            boolean shouldToSetting = false;
            sb.append(activity.getString(R.string.should_get_permission_msg) + "\n\n");
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        sb.append("SD卡存储权限           \n");
                        shouldToSetting = true;
                    } else
                        hasSDVersion = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]) ||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]))
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        sb.append("位置/定位权限           \n");
                        shouldToSetting = true;
                    }
            }
            // Notifications are checked here too, so a disabled notification setting alone blocks
            // the version fetch and shows the settings alert.
            if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                sb.append("通知权限             \n");
                shouldToSetting = true;
            }

            hasEnoughPermisson = !shouldToSetting;//只要有权限被拒绝，就不能继续
            //当前存储权限是否可对新版apk升级
            if (manager != null)
                manager.notifyPermission(hasSDVersion);
            if (hasEnoughPermisson) {
                //获取版本
                requestPersimissoning = false;
                getVersion();//获取通知权限之后才能获取版本信息
            } else {
                //提示用户到前往设置
                synchronized (saveInstanceSync) {
                    if (isSaveInstanceCalled) {
                        msgTemp = sb.toString();
                    } else
                        showToastFragment(sb.toString(), 0);
                }
            }
        }
    }

    // 前往设置
    @Override
    public boolean onViewClick(View view, int viewItem, int mode) {
        // Only OK is handled: it marks the coming dismissal as intended and opens settings, and
        // true is returned for every item.
        if (viewItem == AlertDialogFragment.VIEW_ITEM_OK) {
            isAlertPosiCalled = true;
            toSetting(alertDialogFragment.getModeTag() == 2);
        }
        return true;
    }


    /**
     * 判断检查升级结束
     *
     * @return
     */
    public boolean hasCheckFinish() {
        // Finished only when permissions were enough, the version request has ended, no settings
        // alert is resumed, and the manager, if any, reports its own check as done.
        return hasEnoughPermisson && hasGettedVersion &&
                (alertDialogFragment == null || !alertDialogFragment.isResumed()) &&
                (manager == null || manager.hasCheckUpdateFinish());
    }

    /**
     * 检查更新等一系列结束后通知界面
     */
    private void onFinish() {
        // Both declining an update and the up-to-date path for show_type 1 end here, delivering
        // WHAT_FINISH through onOtherCallback.
        Message msg = Message.obtain();
        msg.what = WHAT_FINISH;
        activity.onOtherCallback(msg);
    }
}
