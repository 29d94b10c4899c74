/*
 * Uses one alert fragment to run an update check and to show the prompt. updateVersion checks
 * storage write permission and requests it at runtime if it is missing; otherwise it fetches
 * version info from the server. If the server's version string is newer than the installed one,
 * the update text fills the message and the fragment shows itself under TAG_UPDATE. Pressing OK
 * then hands the download to UpdateManager. setForce chooses the exit label for a forced update.
 */
package com.torvevo.pandatv.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVersionInfo;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.util.VersionUtil;
import com.torvevo.pandatv.utils.DensityUtil;
import com.torvevo.pandatv.utils.update.UpdateManager;

public class UpdateDialogFragment extends AlertDialogFragment implements AlertDialogFragment.OnViewClick {

    public static final String TAG_UPDATE = "tag_update";

    private boolean isOkCalled;
    private boolean requestPersimissoning;
    private boolean hasSDVersion;
    UpdateManager manager = null;
    private boolean isUpdate = false;
    private boolean isForce = false;
    public int show_type;

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        super.initViews(dialog, savedInstanceState);
        setTitleStr(getString(R.string.soft_update_title));
        setOkStrRes(R.string.soft_update_updatebtn);
        // isForce is read when the views are built, so setForce must come before show for the exit
        // label; checkUpdates also applies the exit label when a forced update is found.
        if (isForce) {
            setCancleStrRes(R.string.soft_update_exit);
        } else
            setCancleStrRes(R.string.cancel);

        // msg is the base class's message view, left-aligned with 5dp of side padding converted to
        // pixels.
        msg.setGravity(Gravity.LEFT);
        int p = DensityUtil.dip2px(getContext(), 5f);
        msg.setPadding(p, 0, p, 0);
    }

    @Override
    public boolean onViewClick(View view, int viewItem, int mode) {
        // OK starts the download only once version info has arrived and the manager exists; cancel
        // returns true, while OK and other items return false.
        if (viewItem == VIEW_ITEM_OK) {
            isOkCalled = true;
            if (manager != null) {
                JLog.e("self view click");
                manager.onUpdateAction(getActivity().getSupportFragmentManager());
            }
        } else if (viewItem == VIEW_ITEM_CANCLE) {
            // For a forced update, cancel leaves isUpdate unchanged.
            if (!isForce) {
                isUpdate = false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 开启检查更新操作
     *
     * @param activity
     * @param fm
     */
    public void updateVersion(Activity activity, FragmentManager fm) {
        // Only storage write permission gates the check; without it a runtime request is made and
        // no version fetch happens in this call.
        final int per = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JLog.e("check permission :" + per);
        hasSDVersion = (per == PackageManager.PERMISSION_GRANTED);
        if (!hasSDVersion) {
            requestPersimissoning = true;
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, UpdateManager.PERMISSION_REQUEST);
        } else
            getVersion(activity, fm);
    }

    private void getVersion(Activity activity, FragmentManager fm) {
        // Each call sends a new request; unlike UpdateDialog, there is no once-only flag.
        NetUtils.getInstance().getAdapter().getVersionInfo(new AbsNetCallBack<WoVersionInfo>(WoVersionInfo.class) {

            @Override
            public void onSuc(WoVersionInfo woVersionInfo) {
                manager = new UpdateManager(activity, woVersionInfo);
                manager.notifyPermission(hasSDVersion);
                manager.setAction(new UpdateManager.OnDialogAction() {
                    @Override
                    public void onPositiveButtonClick() {
                        isUpdate = true;
                    }

                    @Override
                    public void OnNegativeButtonClick() {
                        isUpdate = false;
                    }

                    @Override
                    public void onUploadFailed() {
                        if (isForce) {
                            activity.finish();
                        }
                    }
                });

                // isForce is set before checkUpdates so that a forced update gets the exit label.
                isForce = woVersionInfo.isUpdateType();
                final boolean b = checkUpdates(VersionUtil.getVersion(activity), woVersionInfo.getCurrentVersion(),
                        isForce, woVersionInfo.getUpdateInfo());
                // A newer version shows this fragment unless it is already resumed; otherwise a
                // resumed dialog is dismissed and, for show_type 1, a toast says the app is
                // current.
                if (b) {
                    if (!isResumed())
                        show(fm, TAG_UPDATE);
                } else {
                    if (isResumed())
                        dismiss();

                    if (show_type == 1) {
                        toast("已经更新到最新版本啦！");
                    }
                }
            }
        });


    }


    /**
     * Returns true only when both strings are non-empty and the installed version is older, so
     * empty input counts as no update.
     */
    private boolean checkUpdates(String oldVersion, String newVersion, boolean isForce, String content) {
        if (!TextUtils.isEmpty(oldVersion) && !TextUtils.isEmpty(newVersion)) {
            if (isUpdates(oldVersion, newVersion) < 0) {
                setMsgStr(content);
                if (isForce) {
                    setCancleStrRes(R.string.soft_update_exit);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 返回值0：相等，小于0：oldVersion小于newVersion，大于0：oldVersion大于newVersion。
     */
    private int isUpdates(String oldVersion, String newVersion) {
        // Dotted parts compare as numbers: a longer number is the larger, so "1.9" is older than
        // "1.10". A missing part counts as 0.
        String[] olds = oldVersion.split("\\.");
        String[] news = newVersion.split("\\.");
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            String o = i < olds.length ? olds[i] : "0";
            String n = i < news.length ? news[i] : "0";
            // Example: 1.2.3 against 1.2 pads the missing part to 0. Then 3 and 0 have equal
            // length and '3' minus '0' gives 3, so the installed version counts as newer and no
            // update is offered.
            int c = o.length() != n.length() ? o.length() - n.length() : o.compareTo(n);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public boolean isCheckFinish() {
        return false;
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public UpdateDialogFragment setForce(boolean force) {
        isForce = force;
        return this;
    }

    public boolean isForce() {
        return isForce;
    }
}
