/*
 * Settings dialog with three switches persisted through ConfigKeep, image disk-cache size display
 * and clearing, update check, about page and logout. Only the single-argument constructor calls
 * init(), which inflates the layout, injects views, creates the helpers and fills in the switches
 * and the user header. context, user, shareUser, keep, activity and myMessgaeDao are static, so
 * they are shared by every instance and by the static confirmation dialogs, and hold whatever was
 * set last. Cache clearing runs on a worker thread and reports back through handler.
 */
package com.torvevo.pandatv.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.SharedUser;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.database.MyMessgaeDao;
import com.torvevo.pandatv.ui.basic.MainActivity;
import com.torvevo.pandatv.ui.home.HomeFragment;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.utils.cache.DataCleanManager;
import com.torvevo.pandatv.view.RoundImageView;
import com.torvevo.update.TorvevoUpdateAgent;

/**
 * 设置
 */
@SuppressLint("HandlerLeak")
public class SettingDialog extends Dialog implements CompoundButton.OnCheckedChangeListener,
        ImageLoaderInterface {
    /**
     * Set only by the single-argument constructor; the other constructors leave this and the other
     * static fields as an earlier instance set them.
     */
    private static Context context;
    @ViewInject(R.id.cache_size_text)
    private TextView cacheSizeText; // 清除缓存大小text
    @ViewInject(R.id.btn_logout)
    private TextView btnLogout; // 退出按钮
    @ViewInject(R.id.setting_push)
    private ToggleButton togglePush; // 是否接收推送
    @ViewInject(R.id.setting_mplay)
    private ToggleButton togglePlay; // 是否手机播放
    @ViewInject(R.id.setting_wifidown)
    private ToggleButton toggleDownload; // 是否允许下载
    @ViewInject(R.id.setting_user_photo)
    private RoundImageView userPhoto; // 用户头像
    @ViewInject(R.id.setting_username)
    private TextView username; // 用户名
    private String cacheSize; // 当前缓存大小
    private static User user;
    private ProgressDialog mDialog; // 清除缓存加载进度
    private static SharedUser shareUser;
    private static ConfigKeep keep;
    private static MyCenterActivity activity;
    private static MyMessgaeDao myMessgaeDao;

    /**
     * Stored statically so the logout dialogs can reset that screen; if it was never set, logout
     * skips that step.
     */
    public void setActivity(MyCenterActivity activity) {
        SettingDialog.activity = activity;
    }

    /**
     * Does not call init(), so no layout is inflated and the injected views stay null.
     */
    public SettingDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SettingDialog(Context context, int theme) {
        super(context, theme);
    }

    public SettingDialog(Context context) {
        super(context);
        SettingDialog.context = context;
        init();
    }

    private void init() {
        // Must run before setContentView, because Android rejects window feature requests after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.user_setting_dialog, null);
        setContentView(view);
        ViewUtils.inject(this, view);
        user = User.getInstance();
        shareUser = new SharedUser(context);
        keep = new ConfigKeep(context);
        myMessgaeDao = new MyMessgaeDao(context);
        // 设置消息通知,声音设置等Toggleed的初始化和状态配置
        boolean isAllowPush = keep.isAllowPush(true);
        togglePush.setChecked(isAllowPush);
        boolean isAllowPlay = keep.isAllowPlay(true);
        togglePlay.setChecked(isAllowPlay);
        boolean isAllowDownload = keep.isAllowDownload(true);
        toggleDownload.setChecked(isAllowDownload);
        // Listeners are attached only after setChecked, so restoring the saved states does not
        // write them back or stop and resume push.
        toggleDownload.setOnCheckedChangeListener(this);
        togglePlay.setOnCheckedChangeListener(this);
        togglePush.setOnCheckedChangeListener(this);

        loadCurrentCacheSize();
        if (user.isLogined()) {
            username.setText(user.getUsernikename());
            btnLogout.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(user.getPhotoUrl())){
                imageLoader.displayImage(user.getPhotoUrl(), userPhoto, optionsPhoto,
                        new AnimateFirstDisplayListener());
            }
        } else {
            username.setText("未登录");
            btnLogout.setVisibility(View.GONE);
        }
    }

    // 获取当前缓存大小
    private void loadCurrentCacheSize() {
        // Measures the image loader's disk-cache directory and formats the byte count for display.
        cacheSize = Utils.byteToKbOrMb(DataCleanManager.getFolderSize(imageLoader.getDiskCache().getDirectory()));
        cacheSizeText.setText("当前缓存" + cacheSize);
    }

    @OnClick(R.id.setting_close)
    public void onClickClose(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    // 检测更新软件
    @OnClick(R.id.btn_check_update)
    public void onClickCheckUpdate(View v) {
        TorvevoUpdateAgent.forceUpdate(context);
    }

    // 清除缓存
    @OnClick(R.id.btn_clean_cache)
    public void onClickCleanCache(View v) {
        // The clearing path only runs when the formatted size string is non-empty.
        if (TextUtils.isEmpty(cacheSize)) {
            ToastUtils.showToast("没有缓存，不需要清空");
        } else {
            mDialog = ProgressDialog.show(context, "", "正在清除缓存...");
            mDialog.setCancelable(false);
            // Clearing runs off the UI thread; the one-second sleep keeps the progress dialog
            // visible before message 0 is posted to handler.
            new Thread() {
                public void run() {
                    try {
                        imageLoader.clearDiscCache();
                        Thread.sleep(1000);
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    // 关于我们
    @OnClick(R.id.btn_about_us)
    public void onClickAboutUs(View v) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    // 退出登陆
    @OnClick(R.id.btn_logout)
    public void onClickLogout(View v) {
        // The settings dialog closes first, and then one of the two confirmation dialogs is shown.
        dismiss();
        // A user without a stored phone number gets the variant that also offers to set a
        // password.
        if(TextUtils.isEmpty(user.getPhone())){
            showDialog1(context, "你还未设置密码,设置密码后可直接使用手机号+密码进行登录");
        }else{
            showDialog(context, "确定要退出吗？");
        }
    }

    /**
     * On confirm it logs out, clears the in-memory user and the stored user info, resets
     * MyCenterActivity's state and its message flag, and refreshes the avatars elsewhere.
     */
    private static void showDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.base_dialog);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_textview);
        text.setText(msg);
        Button cancelBtn = (Button) dialog
                .findViewById(R.id.dialog_cancel_button);
        cancelBtn.setText("退出");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                user.logout();
                user.clear();
                shareUser.clearUserInfo();
                // 关闭个人中心消息提醒
                if(activity != null) {
                    activity.initUserState();
                    // The message-read flag is cleared in memory and then persisted through keep.
                    activity.isHandmessage = false;
                    keep.setReadMes(activity.isHandmessage);
                }
                clearUserPhoto();
            }
        });
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok_button);
        okBtn.setText("再看看");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Same logout sequence as showDialog, but the second button opens SettingPhoneActivity instead
     * of just dismissing.
     */
    private static void showDialog1(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.base_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.dialog_textview);
        text.setText(msg);
        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_button);
        cancelBtn.setText("退出");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                user.logout();
                user.clear();
                shareUser.clearUserInfo();
                // 关闭个人中心消息提醒
                if(activity != null) {
                    activity.initUserState();
                    activity.isHandmessage = false;
                    keep.setReadMes(activity.isHandmessage);
                }
                clearUserPhoto();
            }
        });
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok_button);
        okBtn.setText("设置密码");
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(context, SettingPhoneActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }
    /**
     * Runs after the worker finishes: it closes the progress dialog, reports the size and
     * recomputes the display.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mDialog.dismiss();
            // cacheSize still holds the size from before clearing, so the toast reports the amount
            // removed; the reload then replaces it with the new size.
            ToastUtils.showToast("共清理" + cacheSize + "缓存");
            loadCurrentCacheSize();
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reference comparison tells the three switches apart, since they share this one listener.
        if (buttonView == toggleDownload) {
            keep.setAllowDownload(isChecked);
        } else if (buttonView == togglePlay) {
            keep.setAllowPlay(isChecked);
        } else if (buttonView == togglePush) {
            // The push switch stops or resumes the JPush service through the application context,
            // and only after that stores the new flag.
            if (isChecked) {
                JPushInterface.resumePush(context.getApplicationContext());
            } else {
                JPushInterface.stopPush(context.getApplicationContext());
            }
            keep.setAllowPush(isChecked);
        }
    }

    /**
     * Asks MainActivity and HomeFragment to redraw the user photo, but only when their static
     * instances exist.
     */
    private static void clearUserPhoto() {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().initUserPhoto();
        }
        if (HomeFragment.getInstance() != null) {
            HomeFragment.getInstance().initUserPhoto();
        }
    }

}
