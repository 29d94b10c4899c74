/*
 * Shows app settings: the cache size, a push switch and a screen-rotation switch restored from
 * shared preferences, plus rows that clean the cache, check for updates, or open the feedback and
 * about screens. init runs once from onCreate and attaches the switch listeners only after
 * restoring their states, so onCheckedChanged sees only the user's changes. Cache cleaning runs on
 * a worker thread and returns to the UI thread to show the new size.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.ui.dialog.UpdateDialog;
import com.torvevo.pandatv.ui.user.AboutActivity;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.NotificationsUtils;
import com.torvevo.pandatv.utils.cache.DataCleanManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public static final String CONFIGRATION = "CONFIGRATION";
    @ViewInject(R.id.setting_tx_newversion)
    private CustomFontTextView txNewVersion;
    @ViewInject(R.id.setting_tx_tempsize)
    private CustomFontTextView txTemps;
    @ViewInject(R.id.setting_sw_push)
    private SwitchCompat switchPush;
    @ViewInject(R.id.setting_sw_configration)
    private SwitchCompat switchConfigration;
    private UpdateDialog updateDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils titleUtils = new TitleUtils(this);
        titleUtils.setTitle(R.string.title_setting);
        init();
    }


    private void init() {
        /*缓存大小*/
        try {
            // If reading the cache size throws, the error is printed and the label keeps the text
            // it already had.
            String size = DataCleanManager.getTotalCacheSize(this);
            txTemps.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*推送消息*/
        boolean pushState = (boolean) SharedPreferencesUtil.getParam(this, "PUSH_STATE", false);
        if (pushState) {
            switchPush.setChecked(true);
        } else {
            switchPush.setChecked(false);
        }
        /*屏幕配置*/
        boolean configrationState = (boolean) SharedPreferencesUtil.getParam(this, "auto_rotate_state", true);
        switchConfigration.setChecked(configrationState);
        // Listeners are attached after setChecked so that restoring the saved states does not call
        // onCheckedChanged and write them back.
        switchPush.setOnCheckedChangeListener(this);
        switchConfigration.setOnCheckedChangeListener(this);
        updateDialog = new UpdateDialog(this);
    }

    @Event({R.id.setting_lay_update, R.id.setting_lay_advice, R.id.setting_lay_clean, R.id.setting_lay_about})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.setting_lay_clean://缓存清理
                showProgress("正在清理缓存...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The worker sleeps two seconds before clearing, so the progress
                            // message stays up for at least that long; an interrupt only ends the
                            // wait early.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DataCleanManager.clearAllCache(SettingsActivity.this);
                        // The new size is read and the label updated back on the UI thread,
                        // because views must not be touched from the worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String size = DataCleanManager.getTotalCacheSize(SettingsActivity.this);
                                    txTemps.setText(size);
                                    closeProgress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();

                break;
            case R.id.setting_lay_update://检查新版本
                updateDialog.updateVersion();
                updateDialog.show_type = 1;
                break;
            case R.id.setting_lay_advice://意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_lay_about://关于
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The push switch is handed to NotificationsUtils, and the rotation switch is saved under
        // auto_rotate_state, the same key init reads.
        switch (compoundButton.getId()) {
            case R.id.setting_sw_push:
                NotificationsUtils.switchPush(this, isChecked);
                break;
            case R.id.setting_sw_configration://屏幕旋转
                SharedPreferencesUtil.setParam(this, "auto_rotate_state", isChecked);
                break;
        }
    }
}
