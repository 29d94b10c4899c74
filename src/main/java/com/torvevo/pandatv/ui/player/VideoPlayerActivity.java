/*
 * Hosts the injected VideoPlayer view. After injection, onCreate gives the player this activity
 * and registers it for lifecycle and back-key callbacks. It then chooses a source from the "uri"
 * extra or, when that is empty, from the Intent's data string. Resume and pause pass only to the
 * two analytics trackers.
 */
package com.torvevo.pandatv.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频播放页面
 */
@ContentView(R.layout.activity_video_player)
public class VideoPlayerActivity extends BaseActivity {

    // 视频title
    public static final String EXTRA_TITLE = "title";
    // 视频地址
    public static final String EXTRA_URI = "uri";

    @ViewInject(R.id.video_player)
    private VideoPlayer player;  // 播放器组件

    @Override
    protected void onCreate(Bundle saveInstenceState) {
        super.onCreate(saveInstenceState);
        // Must run first, because player stays null until injection fills it.
        ViewUtils.inject(this);
        // Any exception during setup is only printed, so the activity stays open without a source.
        try {
            player.setActivity(this);
            setOnLifeCycleChangeListener(player);
            setOnClickBackKeyListener(player);

            String path = getIntent().getStringExtra(EXTRA_URI);
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            // 没有传入地址时使用Intent的data
            Intent intent = getIntent();
            String uri = intent.getDataString();

            // The extra takes priority over the data string. When both are empty, no source is
            // set. The title extra is passed in either branch, even when it is null.
            if (!TextUtils.isEmpty(path)) {
                player.setLocalSource(title, path);
            } else if (!TextUtils.isEmpty(uri)) {
                player.setLocalSource(title, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "播放器");
    }
}
