/*
 * Drives an IjkOriVideoView together with its surrounding control layout: the views are looked up
 * by id in the activity or in a supplied root view, and the buttons, seek bars, gestures and lock
 * toggle are wired to them here. Playback goes setPlaySource, then switchStream (which picks the
 * clarity and sets currentUrl), then startPlay. Player info and completion codes flow into
 * statusChange, which updates the shared status field, the overlays and the auto-reconnect timer.
 * A main-looper handler runs the progress refresh, delayed seeks, overlay hiding, restarts and the
 * auto-hide timer, while a second handler feeds IPlayingTimeListener. The host must forward
 * onPause, onResume, onConfigurationChanged, onBackPressed and onDestroy, and after onDestroy the
 * object no longer holds its activity or context. The top bar's layout for each orientation is
 * handed to an ITopAdapter, and the play-button icons to an IBottomAdapter.
 */
package com.torvevo.pandatv.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jiongbull.jlog.JLog;
import com.welmenia.ijkplayLib.adapter.StreamSelectAdapter;
import com.welmenia.ijkplayLib.bean.IPlayClarity;
import com.welmenia.ijkplayLib.example.widget.IClarityChanged;
import com.welmenia.ijkplayLib.example.widget.IjkOriVideoView;
import com.welmenia.ijkplayLib.listener.OnControlPanelVisibilityChangeListener;
import com.welmenia.ijkplayLib.listener.OnPlayerBackListener;
import com.welmenia.ijkplayLib.listener.OnShowThumbnailListener;
import com.welmenia.ijkplayLib.utils.NetworkUtils;
import com.welmenia.ijkplayLib.utils.ResourceUtils;
import com.welmenia.ijkplayLib.widget.LayoutQuery;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A plain controller object rather than a View: it holds references into an inflated layout and to
 * the video view, and all of its UI work runs on the main looper through mHandler.
 */
public class WoPlayerView {

    private OnControlPanelVisibilityChangeListener onControlPanelVisibilityChangeListener;
    /**
     * What codes for mHandler; MESSAGE_RESTART_PLAY is the delayed retry queued by statusChange
     * and onResume and cancelled by onPause, stopPlay and onDestroy.
     */
    private static final int MESSAGE_RESTART_PLAY = 5;
    /**
     * operatorPanl and the lock listener send the literal 1, which only matches this code while it
     * stays 1, so changing the value would stop those calls from starting the progress loop.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final String TAG = WoPlayerView.class.getSimpleName();
    /**
     * Bound either to the whole activity or to the given root view, so lookups by resource name in
     * query only find views inside that same root.
     */
    private final LayoutQuery query;
    private View rl_box;
    private IjkOriVideoView videoView;
    private View settingsContainer;
    private View volumeControllerContainer;
    private SeekBar volumeController;
    private View brightnessControllerContainer;
    private SeekBar brightnessController;
    /**
     * Captured once in the constructor; onScroll compares a gesture's start X with half of it to
     * choose between volume (right half) and brightness (left half).
     */
    private final int screenWidthPixels;
    private final AudioManager audioManager;
    /**
     * Top index of STREAM_MUSIC; the percent-based volume slider and the swipe gesture both scale
     * against it, and showMenu divides by it.
     */
    private final int mMaxVolume;
    /**
     * Volume at the start of the current swipe, with -1 meaning "not captured yet"; endGesture and
     * the volume slider's stop callback put it back to -1 so the next gesture reads a fresh base.
     */
    private int volume = -1;
    /**
     * Window brightness at the start of a swipe, with a negative value meaning "not captured";
     * setBrightness and onBrightnessSlide both seed it, and endGesture plus the brightness
     * slider's stop callback reset it.
     */
    private float brightness = -1f;
    /**
     * Set to the elapsed-realtime clock when a live stream starts and to -1 when stopPlay stops a
     * live stream.
     */
    private long startElapsedMills;
    private LinearLayout streamSelectView;
    private ListView streamSelectListView;
    private View ll_topbar;
    private View ll_bottombar;
    private ImageView iv_trumb;
    private ImageView iv_back;
    private ImageView iv_menu;
    private ImageView iv_bar_player;
    private ImageView iv_player;
    private ImageView iv_next;
    private ImageView iv_rotation;
    private ImageView iv_fullscreen;
    private CustomFontTextView tv_steam;
    private TextView tv_speed;
    private SeekBar seekBar;
    private boolean isHideTopBar;
    private boolean isHideBottonBar;
    private boolean isHideCenterPlayer;
    private boolean isOnlyFullScreen;
    private boolean isForbidTouch;
    /**
     * Play status code, starting at 330 and changed only through setPlayStatus; statusChange sets
     * 331 on error codes, 332 while loading, 334 or 335 when a ready code arrives and 336 at
     * completion, and pausePlay sets 335.
     */
    private int status = 330;
    private boolean isLive;
    private int currentSelect;
    private boolean isDragging;
    private boolean isShowControlPanl;
    /**
     * Target of a horizontal swipe in ms, or -1 when none is pending; onProgressSlide writes it
     * and the MESSAGE_SEEK_NEW_POSITION case applies it and resets it.
     */
    private long newPosition = -1;
    private long duration;
    private TimeUpdate timeUpdateRunable;
    /**
     * True until startPlay runs and again after stopPlay; while true, statusChange and onResume
     * queue no automatic restart.
     */
    private boolean isErrorStop = true;
    /**
     * Cycles 0, 90, 270 and back to 0 each time setPlayerRotation() is called.
     */
    private int rotation = 0;
    /**
     * Set by onPause and cleared by switchStream; for a live stream it makes startPlay release the
     * old player before loading again.
     */
    private boolean hasOnPaused;
    private IScreenChangeListener screenChangeListener;
    private boolean isListenTime;
    /**
     * Raised by switchStream and cleared by startPlay, so the first start after a clarity change
     * goes through the reset path.
     */
    private boolean isHasSwitchStream;
    /**
     * Resume position in ms that startPlay seeks to for on-demand streams; getCurrentPosition
     * overwrites it (with -1 for live), and completion and URL changes reset it to 0.
     */
    private int currentPosition;
    private long livePosition;
    /**
     * 0 when the video was playing at onPause, 1 otherwise.
     */
    private int bgState;
    /**
     * True only when the ijk native libraries loaded in the constructor; when false, startPlay
     * shows the not-supported text instead of starting.
     */
    private boolean playerSupport;
    private Activity mActivity;
    private Context mContext;
    /**
     * Delay in ms before a MESSAGE_RESTART_PLAY retry; setAutoReConnect replaces it.
     */
    private int autoConnectTime = 2000;
    /**
     * While true, starting or failing on a network that NetworkUtils reports as type 4, 5 or 6
     * shows the network prompt instead of playing; gnetContinue clears it.
     */
    private boolean isGNetWork = true;
    private boolean isAutoPlay;
    /**
     * Aspect-ratio mode passed to the video view; setPlayerRotation re-applies it.
     */
    private int currentShowType = 0;
    private boolean isShowFullList;
    private boolean isForbidHideControlPanl;
    private boolean isForbidGestureScroll;
    //listeners
    private OnStatusChanged onStatusChanged;
    private OnNetPrompt onNetPrompt;
    private IPlayingTimeListener playingTimeListener;
    private OnShowThumbnailListener mOnShowThumbnailListener;

    private IPanlShowingListener panlShowingListener;

    private IMediaPlayer.OnInfoListener onInfoListener;
    private OnPlayerBackListener mPlayerBack;
    private IClarityChanged clarityChanged;
    private boolean isAutoReConnect = true;


    /**
     * Bound to the main looper so progress, seek, overlay and restart work always runs on the UI
     * thread; onDestroy clears every message and posted runnable on it, including the auto-hide
     * runnable.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_PROGRESS:
                    // The tick keeps going only while the panel is shown and no seek-bar drag is
                    // under way; otherwise the chain ends until operatorPanl, the lock toggle or
                    // the end of a seek-bar drag sends the message again.
                    long pos = syncProgress();
                    if (!isDragging && isShowControlPanl) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        // Schedules the next tick on the next whole second of playback: at
                        // position 12345 ms the delay is 1000 - 345 = 655 ms, so the labels change
                        // close to when the shown second changes.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePausePlay();
                    }
                    break;
                case MESSAGE_SEEK_NEW_POSITION:
                    // Only on-demand streams seek; newPosition goes back to -1 so a repeated
                    // message does not seek a second time.
                    if (!isLive && newPosition >= 0) {
                        JLog.e("ondemand  seek end to set seek");
                        videoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                    break;
                case MESSAGE_HIDE_CENTER_BOX:
                    // Hides the volume, brightness and seek overlays that the swipe handlers show;
                    // endGesture queues this 500 ms after the finger lifts.
                    query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_volume_box")).gone();
                    query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_brightness_box")).gone();
                    query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_fastForward_box")).gone();
                    break;
                case MESSAGE_RESTART_PLAY:
                    // Status 331 is set before startPlay so it takes the reset path: a live stream
                    // is released and reloaded, and an on-demand stream reloads its URL and seeks
                    // back to currentPosition.
                    setPlayStatus(331);
                    startPlay();
                    updatePausePlay();
                    break;
            }
        }
    };
    private ITopAdapter topAdapter;

    /**
     * Created without a Looper, so it uses the looper of the thread that builds this object. It
     * runs the IPlayingTimeListener chain: each message reports a played time, and the listener's
     * return value is the delay in ms until the next report, with 0 or less ending the chain.
     */
    private Handler timeListenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.what == WHAT_TIME_LISTEN_CHECK) {
                // Drops any queued check first, so reports pushed in by syncProgress or the seek
                // bar restart the timer rather than adding a second chain.
                timeListenHandler.removeMessages(WHAT_TIME_LISTEN_CHECK);
                long playedTime;
                // A message from playedTimeUpdate or setListenTime carries the position as a Long;
                // a delayed empty message carries none, so the position is read now, which gives
                // -1 for a live stream.
                if (msg.obj == null) {
                    playedTime = getCurrentPosition();
                } else {
                    playedTime = (long) msg.obj;
                }

                if (isListenTime && playingTimeListener != null) {
                    long l = playingTimeListener.onPlayedTime(playedTime);
                    if (l > 0) {
                        timeListenHandler.sendEmptyMessageDelayed(WHAT_TIME_LISTEN_CHECK, l);
                    }
                }
            }
        }
    };
    private static final int WHAT_TIME_LISTEN_CHECK = 501;
    /**
     * The same list instance is handed to streamSelectAdapter, so setPlaySource clears and refills
     * it in place instead of replacing it.
     */
    private List<IPlayClarity> listVideos = new ArrayList<>();
    private StreamSelectAdapter streamSelectAdapter;
    private OrientationEventListener orientationEventListener;
    /**
     * Starts true, is recomputed from the display at the end of the constructor, and is updated by
     * onConfigurationChanged and setPortrait; it picks between the portrait and landscape variants
     * of the adapters.
     */
    private boolean isPortrait = true;
    private boolean isLogin;
    private boolean isForbidDoulbeUp;
    private ILoginCheck loginCheck;
    private IFullScreenClick fullScreenClick;

    private ViewGroup topHor;
    private ImageView circleBack;
    private ViewGroup likeLay;
    private ImageView likeImg;
    private CustomFontTextView likeNum;
    private CustomFontTextView program;
    private CustomFontTextView lookBack;
    private CustomFontTextView anthology;
    private CustomCheckBox lockToggle;
    private ViewGroup listLay;
    private ViewGroup unLoginLay;
    private ViewGroup playListenLay;
    private RelativeLayout listZero;
    private RecyclerView listOne;
    private RecyclerView listTwo;
    private ViewGroup listTwoLay;
    private ViewGroup listEmptyLay;
    /**
     * While true, showing the panel reveals only the lock toggle; onChangedToPortrait clears it.
     */
    private boolean isLocked;
    private CustomFontTextView clarity;
    /**
     * Layout-param height of app_video_box read in the constructor; the portrait branch of
     * doOnConfigurationChanged restores it after landscape has resized the box.
     */
    private final int initHeight;
    private IBottomAdapter bottomAdapter;
    private View.OnClickListener fullScreenListener;
    private OnListShow onListShow;
    private View loginView;
    private IPlayClarity currentCalarity;
    /**
     * URL handed to the video view by startPlay; switchStream only replaces it when the chosen
     * clarity has a non-empty URL.
     */
    private String currentUrl;
    private boolean isPauseCalled;
    private boolean isUseInternalListenLay;


    /**
     * 全屏click
     */

    public interface IFullScreenClick {
        /**
         * 点击全屏事件
         *
         * @return 是否处理该事件，false表示由框架自行处理
         */
        boolean onFullScreenClick();
    }


    /**
     * check login
     */
    public interface ILoginCheck {
        boolean isLogin();
    }

    /**
     * With a null view, every control is looked up in the activity's content; otherwise only under
     * that view. The layout must contain every id used below, as each result is used without a
     * null check.
     */
    public WoPlayerView(Activity activity, View view) {
        this.mActivity = activity;
        this.mContext = activity;
        try {
            // Any Throwable while loading the native libraries is logged and leaves playerSupport
            // false, which makes the end of this constructor show the not-supported text.
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error", e);
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidthPixels = dm.widthPixels;
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Both branches do the same set-up and differ only in the root the ids are searched under.
        if (view == null) {
            query = new LayoutQuery(activity);
            rl_box = activity.findViewById(R.id.app_video_box);
            videoView = (IjkOriVideoView) activity.findViewById(R.id.video_view);
            settingsContainer = activity.findViewById(R.id.simple_player_settings_container);
            settingsContainer.setVisibility(View.GONE);
            volumeControllerContainer = activity.findViewById(R.id.simple_player_volume_controller_container);
            volumeController = (SeekBar) activity.findViewById(R.id.simple_player_volume_controller);
            // Both slider ranges are percentages 0..100; the listeners turn them into a volume
            // index and a window brightness.
            volumeController.setMax(100);
            volumeController.setOnSeekBarChangeListener(onVolumeControllerChangeListener);
            brightnessControllerContainer = activity.findViewById(R.id.simple_player_brightness_controller_container);
            brightnessController = (SeekBar) activity.findViewById(R.id.simple_player_brightness_controller);
            brightnessController.setMax(100);
        } else {
            query = new LayoutQuery(activity, view);
            rl_box = view.findViewById(R.id.app_video_box);
            videoView = (IjkOriVideoView) view.findViewById(R.id.video_view);
            settingsContainer = view.findViewById(R.id.simple_player_settings_container);
            settingsContainer.setVisibility(View.GONE);
            volumeControllerContainer = view.findViewById(R.id.simple_player_volume_controller_container);
            volumeController = (SeekBar) view.findViewById(R.id.simple_player_volume_controller);
            volumeController.setMax(100);
            volumeController.setOnSeekBarChangeListener(onVolumeControllerChangeListener);
            brightnessControllerContainer = view.findViewById(R.id.simple_player_brightness_controller_container);
            brightnessController = (SeekBar) view.findViewById(R.id.simple_player_brightness_controller);
            brightnessController.setMax(100);
        }

        /**
         * 初始化亮度
         */
        try {
            // The system setting runs 0..255 and the window value 0..1, so 128 becomes about
            // 0.502; if the setting is missing the window brightness is left as it was.
            int brightnessInit = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            float brightnessNew = brightnessInit * 1.0f / 255;
            WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
            lpa.screenBrightness = brightnessNew;
            mActivity.getWindow().setAttributes(lpa);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        brightnessController.setOnSeekBarChangeListener(onBrightnessControllerChangeListener);

        // With this default in place, updatePausePlay always goes through an adapter unless
        // setBottomAdapter(null) is called.
        bottomAdapter = new DefaultBottomAdapter();

        if (view == null) {
            streamSelectView = (LinearLayout) activity.findViewById(R.id.simple_player_select_stream_container);
            streamSelectListView = (ListView) activity.findViewById(R.id.simple_player_select_streams_list);
            ll_topbar = activity.findViewById(R.id.app_video_top_box);
            ll_bottombar = activity.findViewById(R.id.ll_bottom_bar);
            iv_trumb = (ImageView) activity.findViewById(R.id.iv_trumb);
            iv_back = (ImageView) activity.findViewById(R.id.app_video_finish);
            iv_menu = (ImageView) activity.findViewById(R.id.app_video_menu);
            iv_bar_player = (ImageView) activity.findViewById(R.id.app_video_play);
            iv_player = (ImageView) activity.findViewById(R.id.play_icon);
            iv_next = (ImageView) activity.findViewById(R.id.app_video_next);
            iv_rotation = (ImageView) activity.findViewById(R.id.ijk_iv_rotation);
            iv_fullscreen = (ImageView) activity.findViewById(R.id.app_video_fullscreen);
            tv_steam = (CustomFontTextView) activity.findViewById(R.id.player_title_hor_clarity);
            tv_speed = (TextView) activity.findViewById(R.id.app_video_speed);
            seekBar = (SeekBar) activity.findViewById(R.id.app_video_seekBar);

            this.topHor = (ViewGroup) activity.findViewById(R.id.player_top_hor);
            this.circleBack = (ImageView) activity.findViewById(R.id.app_video_back);
            this.likeLay = (ViewGroup) activity.findViewById(R.id.player_lay_title_like);
            likeImg = (ImageView) activity.findViewById(R.id.player_title_like_img);
            likeNum = (CustomFontTextView) activity.findViewById(R.id.player_title_like_num);
            program = (CustomFontTextView) activity.findViewById(R.id.player_title_hor_program);
            lookBack = (CustomFontTextView) activity.findViewById(R.id.player_title_hor_lookback);
            anthology = (CustomFontTextView) activity.findViewById(R.id.player_title_hor_anthology);
            lockToggle = (CustomCheckBox) activity.findViewById(R.id.player_lock);

            listLay = (ViewGroup) activity.findViewById(R.id.player_lay_list);
            listZero = (RelativeLayout) activity.findViewById(R.id.player_lay_list_zero);
            listOne = (RecyclerView) activity.findViewById(R.id.player_list_one);
            listTwo = (RecyclerView) activity.findViewById(R.id.player_list_two);
            listTwoLay = (ViewGroup) activity.findViewById(R.id.player_list_two_lay);
            listEmptyLay = (ViewGroup) activity.findViewById(R.id.player_list_two_lay_empty);

            playListenLay = (ViewGroup) activity.findViewById(R.id.wo_player_play_lister_lay);
            activity.findViewById(R.id.player_title_hor_clarity).setOnClickListener(onClickListener);
            activity.findViewById(R.id.player_title_hor_clarity).setOnClickListener(onClickListener);

        } else {
            streamSelectView = (LinearLayout) view.findViewById(R.id.simple_player_select_stream_container);
            streamSelectListView = (ListView) view.findViewById(R.id.simple_player_select_streams_list);
            ll_topbar = view.findViewById(R.id.app_video_top_box);
            ll_bottombar = view.findViewById(R.id.ll_bottom_bar);
            iv_trumb = (ImageView) view.findViewById(R.id.iv_trumb);
            iv_back = (ImageView) view.findViewById(R.id.app_video_finish);
            iv_menu = (ImageView) view.findViewById(R.id.app_video_menu);
            iv_bar_player = (ImageView) view.findViewById(R.id.app_video_play);
            iv_player = (ImageView) view.findViewById(R.id.play_icon);
            iv_next = (ImageView) view.findViewById(R.id.app_video_next);
            iv_rotation = (ImageView) view.findViewById(R.id.ijk_iv_rotation);
            iv_fullscreen = (ImageView) view.findViewById(R.id.app_video_fullscreen);
            tv_steam = (CustomFontTextView) view.findViewById(R.id.player_title_hor_clarity);
            tv_speed = (TextView) view.findViewById(R.id.app_video_speed);
            seekBar = (SeekBar) view.findViewById(R.id.app_video_seekBar);
            this.topHor = (ViewGroup) view.findViewById(R.id.player_top_hor);
            this.circleBack = (ImageView) view.findViewById(R.id.app_video_back);
            this.likeLay = (ViewGroup) view.findViewById(R.id.player_lay_title_like);
            likeImg = (ImageView) view.findViewById(R.id.player_title_like_img);
            likeNum = (CustomFontTextView) view.findViewById(R.id.player_title_like_num);
            program = (CustomFontTextView) view.findViewById(R.id.player_title_hor_program);
            lookBack = (CustomFontTextView) view.findViewById(R.id.player_title_hor_lookback);
            anthology = (CustomFontTextView) view.findViewById(R.id.player_title_hor_anthology);
            lockToggle = (CustomCheckBox) view.findViewById(R.id.player_lock);
            listLay = (ViewGroup) view.findViewById(R.id.player_lay_list);
            listZero = (RelativeLayout) view.findViewById(R.id.player_lay_list_zero);
            listOne = (RecyclerView) view.findViewById(R.id.player_list_one);
            listTwo = (RecyclerView) view.findViewById(R.id.player_list_two);
            listTwoLay = (ViewGroup) view.findViewById(R.id.player_list_two_lay);
            listEmptyLay = (ViewGroup) view.findViewById(R.id.player_list_two_lay_empty);

            playListenLay = (ViewGroup) view.findViewById(R.id.wo_player_play_lister_lay);
            view.findViewById(R.id.player_title_hor_clarity).setOnClickListener(onClickListener);
        }


        // Progress is kept in thousandths of the duration; syncProgress and mSeekListener both use
        // this 0..1000 scale.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        iv_bar_player.setOnClickListener(onClickListener);
        iv_player.setOnClickListener(onClickListener);
        iv_fullscreen.setOnClickListener(onClickListener);
        iv_rotation.setOnClickListener(onClickListener);
        tv_steam.setOnClickListener(onClickListener);
        iv_back.setOnClickListener(onClickListener);
        iv_menu.setOnClickListener(onClickListener);
        // Each list button carries its OnListShow mode as a tag, which listButtonsClick reads back
        // and casts to int.
        program.setTag(OnListShow.MODE_PROGRAM);
        program.setOnClickListener(listButtonsClick);
        lookBack.setTag(OnListShow.MODE_LOOKBACK);
        lookBack.setOnClickListener(listButtonsClick);
        anthology.setTag(OnListShow.MODE_ANTHOLOGY);
        anthology.setOnClickListener(listButtonsClick);
        circleBack.setOnClickListener(onClickListener);
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_netTie_icon")).clicked(onClickListener);
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_replay_icon")).clicked(onClickListener);
        lockToggle.setOnCheckedChangeListener(lockChangeListener);

        // isPortrait still has its initial value true here, so the lock toggle starts hidden;
        // operatorPanl and onChangedToLandscape show it later.
        if (isPortrait) {
            lockToggle.setVisibility(View.GONE);
        }
        videoView.setOnSeekCompleteListener(defSeekCompleteListener);
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // For info codes 703 and 503 the extra value is formatted by getFormatSize into
                // the speed label.
                if (what == 703 || what == 503) {
                    Log.e("dou361", "====extra=======" + extra);
                    if (tv_speed != null) {
                        tv_speed.setText(getFormatSize(extra));
                    }
                }
                JLog.e("yyy what=" + what + "  extra=" + extra + "  isListenTime=" + isListenTime + "  listener=" + playingTimeListener);
                // The played-time chain is first started 100 ms after rendering starts, and only
                // when listening is on and a listener is set.
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && isListenTime && playingTimeListener != null) {
                    timeListenHandler.sendEmptyMessageDelayed(WHAT_TIME_LISTEN_CHECK, 100);
                }
                // Every info code is passed to statusChange before the host's listener, so the
                // status field is already up to date when the host is called; returning true marks
                // the info as handled.
                statusChange(what);
                if (onInfoListener != null) {
                    onInfoListener.onInfo(mp, what, extra);
                }
                return true;
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Resetting the position makes the next startPlay begin at 0; code 336 is then
                // given to statusChange and to the host's info listener as if it were an info
                // code.
                currentPosition = 0;
                statusChange(336);
                if (onInfoListener != null) {
                    onInfoListener.onInfo(iMediaPlayer, 336, 0);
                }
            }
        });

        // The adapter shows listVideos directly; the click handler below changes the select flags
        // and then calls notifyDataSetChanged.
        streamSelectAdapter = new StreamSelectAdapter(mContext, listVideos);
        streamSelectListView.setAdapter(streamSelectAdapter);
        streamSelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideStreamSelectView();
                // Tapping the row that is already current only closes the picker and does not
                // reload.
                if (currentSelect == position) {
                    JLog.e("currentSelect==position");
                } else {
                    currentSelect = position;
                    // switchStream marks the chosen entry selected and stores the new URL; the
                    // loop then clears the flag on every other entry, and startPlay loads the new
                    // URL.
                    switchStream(position);
                    for (int i1 = 0; i1 < listVideos.size(); i1++) {
                        if (i1 == position) {
                            listVideos.get(i1).setSelect(true);
                        } else {
                            listVideos.get(i1).setSelect(false);
                        }
                    }
                    JLog.e("----list--" + listVideos.get(currentSelect).getStream());
                    streamSelectAdapter.notifyDataSetChanged();
                    startPlay();
                }
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(mContext, new PlayerGestureListener());
        rl_box.setClickable(true);
        rl_box.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    // 手指压下屏幕
                    case MotionEvent.ACTION_DOWN:
                        // A finger going down cancels a pending auto-hide; it is re-armed when the
                        // gesture detector takes the event or when the gesture ends.
                        if (mAutoPlayRunnable != null) mAutoPlayRunnable.stop();
                        break;
                }
                boolean result = false;
                // The listener returns true only when the detector consumed the event; an
                // ACTION_UP it did not consume runs endGesture, which applies a pending seek and
                // schedules the overlays to hide.
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    // 如果 gestureDetector 处理了，则该 event 就不会继续向
                    // 系统的其它组件传播了，所以程序一般不会跳转到 switch 中进行处理.
                    // 在 gestureDetector 中所处理的大都为  systemDefine 类型的手势
                    // 也就是说一般 switch 中是处理 selfDefine 类型的手势.
                    result = true;
                    if (isAutoPlay && mAutoPlayRunnable != null) {
                        mAutoPlayRunnable.start();
                    }
                } else {
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        // 手指离开屏幕
                        case MotionEvent.ACTION_UP:
                            endGesture();
                            break;
                    }
                }
                return result;
            }
        });

        // Enabled by doOnConfigurationChanged after each rotation. When the device's physical
        // angle matches the current layout (within 0..30, 150..210 or 330 and up while portrait,
        // or 90..120 or 240..300 while landscape), it hands orientation back to the sensor and
        // disables itself. Example: after toggleFullScreen forces landscape, turning the device to
        // 100 degrees re-enables sensor rotation.
        orientationEventListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int rotation) {
                JLog.e("qqq orientation=" + rotation + " is portrait=" + isPortrait);
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330) || (rotation >= 150 && rotation <= 210)) {
                    //竖屏
                    if (isPortrait) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        orientationEventListener.disable();
                    }
                } else if (((rotation >= 90) && (rotation <= 120)) || ((rotation >= 240) && (rotation <= 300))) {
                    //横屏
                    if (!isPortrait) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        orientationEventListener.disable();
                    }
                }
            }
        };

        if (isOnlyFullScreen) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        JLog.e("qqq will to portrait");
        // Only an exact SCREEN_ORIENTATION_PORTRAIT counts, so reverse portrait leaves isPortrait
        // false.
        isPortrait = getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        initHeight = rl_box.getLayoutParams().height;
        // Everything starts hidden; when playback is supported the ll_bg background stays visible
        // until the first ready status hides it in statusChange.
        hideAll();
        if (!playerSupport) {
            showStatus(mActivity.getResources().getString(ResourceUtils.getResourceIdByName(mContext, "string", "not_support")));
        } else {
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "ll_bg")).visible();
        }
    }


    /**
     * Shows or hides the built-in layout returned by getPlayListenLay.
     */
    public void setShowInternalListenLay(boolean isShow) {
        playListenLay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getPlayListenLay() {
        return playListenLay;
    }

    /**
     * Maps a 1..100 percent to window brightness 0.01..1.0: 0 is raised to 1 and becomes 0.01, and
     * 75 becomes 0.75. It also seeds the swipe base brightness when that is unset, using 0.5 when
     * the window has no override (0 or less) and at least 0.01 otherwise.
     */
    public void setBrightness(int brightness) {
        WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
        if (this.brightness < 0) {
            this.brightness = mActivity.getWindow().getAttributes().screenBrightness;
            if (this.brightness <= 0.00f) {
                this.brightness = 0.50f;
            } else if (this.brightness < 0.01f) {
                this.brightness = 0.01f;
            }
        }
        if (brightness < 1) {
            brightness = 1;
        }
        if (brightness > 100) {
            brightness = 100;
        }
        lpa.screenBrightness = brightness * 1.0f / 100;

        if (lpa.screenBrightness > 1) {
            lpa.screenBrightness = 1;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        mActivity.getWindow().setAttributes(lpa);
    }


    public WoPlayerView(Activity activity) {
        this(activity, null);
    }

    /**
     * Records whether the video was playing and where, then pauses the video view; the pending
     * restart is dropped so no retry fires while in the background, and auto-hide is stopped.
     */
    public WoPlayerView onPause() {
        bgState = videoView.isPlaying() ? 0 : 1;
        JLog.e("willGetPos");
        currentPosition = getCurrentPosition();
        videoView.onPause();
        hasOnPaused = true;
        stopAutoPlay();
        mHandler.removeMessages(MESSAGE_RESTART_PLAY);
        return this;
    }

    /**
     * Live streams seek back to 0 on resume; on-demand playback is not restarted here, and the
     * saved currentPosition is used by the next startPlay.
     */
    public WoPlayerView onResume() {
        videoView.onResume();
        JLog.e("ondemand isLive=" + isLive + "  hasOnPaused=" + hasOnPaused + "  currentPos=" + currentPosition);
        if (isLive) {
            videoView.seekTo(0);
        }
        // A retry dropped at pause is sent again.
        if (status == 331 && !isErrorStop && isAutoReConnect) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_RESTART_PLAY, autoConnectTime);
        }
        return this;
    }

    /**
     * Clears every message and runnable on mHandler, stops playback, and nulls the activity and
     * context, so any later call that reaches mActivity or mContext finds them null.
     */
    public WoPlayerView onDestroy() {
        orientationEventListener.disable();
        mHandler.removeMessages(MESSAGE_RESTART_PLAY);
        mHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        mHandler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        mHandler.removeCallbacksAndMessages(null);
        this.fullScreenListener = null;
        mOnShowThumbnailListener = null;
        onInfoListener = null;
        mActivity = null;
        mContext = null;
        videoView.stopPlayback();
        return this;
    }

    /**
     * The host must call this from its own onConfigurationChanged; isPortrait is updated first, so
     * the posted layout work and the adapters see the new value.
     */
    public WoPlayerView onConfigurationChanged(final Configuration newConfig) {
        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        doOnConfigurationChanged(isPortrait);
        return this;
    }

    /**
     * Returns true only when it consumed the back press, which happens when the screen reports
     * plain SCREEN_ORIENTATION_LANDSCAPE and full-screen-only mode is off; portrait is then
     * requested. Reverse landscape returns false.
     */
    public boolean onBackPressed() {
        if (isOnlyFullScreen || getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return false;
        }
        JLog.e("qq will portrait by back pressed");
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    /**
     * Called when the user accepts the metered-network prompt: clearing isGNetWork stops later
     * starts and errors from prompting again, until setNetWorkTypeTie(true) turns it back on.
     */
    public void gnetContinue() {
        isGNetWork = false;
        hideStatusUI();
        startPlay();
        updatePausePlay();
    }

    /**
     * The listener is called at once with the thumbnail ImageView so the host can load an image
     * into it.
     */
    public WoPlayerView showThumbnail(OnShowThumbnailListener onShowThumbnailListener) {
        this.mOnShowThumbnailListener = onShowThumbnailListener;
        if (this.mOnShowThumbnailListener != null && iv_trumb != null) {
            this.mOnShowThumbnailListener.onShowThumbnail(iv_trumb);
        }
        return this;
    }

    public WoPlayerView setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
        return this;
    }

    public WoPlayerView setOnStatusChanged(OnStatusChanged onStatusChanged) {
        this.onStatusChanged = onStatusChanged;
        return this;
    }

    public WoPlayerView setOnNetPrompt(OnNetPrompt onNetPrompt) {
        this.onNetPrompt = onNetPrompt;
        return this;
    }

    public WoPlayerView setOnPlayingListener(OnPlayingListener onPlayingListener) {
        this.onPlayingListener = onPlayingListener;
        return this;
    }

    public WoPlayerView setPanlShowingListener(IPanlShowingListener panlShowingListener) {
        this.panlShowingListener = panlShowingListener;
        return this;
    }

    private OnPlayingListener onPlayingListener;


    public WoPlayerView setSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
        return this;
    }

    public WoPlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        mPlayerBack = listener;
        return this;
    }

    public WoPlayerView setOnControlPanelVisibilityChangListenter(OnControlPanelVisibilityChangeListener listener) {
        this.onControlPanelVisibilityChangeListener = listener;
        return this;
    }

    public WoPlayerView setLoginCheck(ILoginCheck loginCheck) {
        this.loginCheck = loginCheck;
        return this;
    }

    public WoPlayerView setIsNew(boolean isNew) {
        if (videoView != null)
            videoView.setIsNew(isNew);
        return this;
    }

    public RecyclerView getListOne() {
        return listOne;
    }

    public RecyclerView getListTwo() {
        return listTwo;
    }

    public WoPlayerView toggleAspectRatio() {
        if (videoView != null) {
            videoView.toggleAspectRatio();
        }
        return this;
    }

    /**
     * The mode is kept so that setPlayerRotation can apply it again.
     */
    public WoPlayerView setScaleType(int showType) {
        currentShowType = showType;
        videoView.setAspectRatio(currentShowType);
        return this;
    }

    /**
     * Cycles the rotation field 0, 90, 270 and back to 0; any other value is left as it is. The
     * overload below then re-applies currentShowType to the video view.
     */
    public WoPlayerView setPlayerRotation() {
        if (rotation == 0) {
            rotation = 90;
        } else if (rotation == 90) {
            rotation = 270;
        } else if (rotation == 270) {
            rotation = 0;
        }
        setPlayerRotation(rotation);
        return this;
    }

    public WoPlayerView setPlayerRotation(int rotation) {
        if (videoView != null) {
            videoView.setAspectRatio(currentShowType);
        }
        return this;
    }

    public WoPlayerView setTopAdapter(ITopAdapter topAdapter) {
        return setTopAdapter(topAdapter, true);
    }

    public WoPlayerView setPlayEnable(boolean enable) {
        iv_bar_player.setEnabled(enable);
        return this;
    }

    public boolean getPlayBtnEnable() {
        return iv_bar_player.isEnabled();
    }

    /**
     * These three helpers pass the same views each time, with the features in the order program,
     * lookBack, anthology; topAdapter must be set before they run.
     */
    private void topLandscape() {
        topAdapter.onLandscape(topHor, circleBack, likeLay, tv_steam, program, lookBack, anthology);
    }

    private void topPortrait() {
        topAdapter.onPortrait(topHor, circleBack, likeLay, tv_steam, program, lookBack, anthology);
    }

    private void topOtheChange(int mode, Object data) {
        topAdapter.onOtherChange(mode, data, topHor, circleBack, likeLay, tv_steam, program, lookBack, anthology);
    }

    /**
     * With initNow true, init runs when the adapter instance changed or has not been set up yet,
     * and then the layout for the current isPortrait is applied; with initNow false the adapter is
     * only stored.
     */
    public WoPlayerView setTopAdapter(ITopAdapter topAdapter, boolean initNow) {
        boolean change = topAdapter != this.topAdapter;
        this.topAdapter = topAdapter;
        if (initNow && (change || !topAdapter.isHasInit())) {
            topAdapter.init(topHor, circleBack, likeLay, tv_steam, program, lookBack, anthology);
            if (isPortrait) {
                topPortrait();
            } else {
                topLandscape();
            }
        }
        return this;
    }

    public WoPlayerView setBottomAdapter(IBottomAdapter bottomAdapter) {
        this.bottomAdapter = bottomAdapter;
        return this;
    }

    /**
     * Passing null puts back the internal handler, which opens the settings panel through
     * showMenu.
     */
    public WoPlayerView setMenuClickListener(View.OnClickListener click) {
        View.OnClickListener listener = click == null ? onClickListener : click;
        iv_menu.setOnClickListener(listener);
        return this;
    }

    public WoPlayerView setNextClickListener(View.OnClickListener click) {
        if (iv_next != null) {
            JLog.e("sss next has set click listener");
            iv_next.setOnClickListener(click);
        }
        return this;
    }


    /**
     * 设置定时监听
     *
     * @param playingTimeListener
     * @return
     */
    public WoPlayerView setPlayingTimeListener(IPlayingTimeListener playingTimeListener) {
        this.playingTimeListener = playingTimeListener;
        if (this.playingTimeListener == null && timeUpdateRunable != null) {
            mHandler.removeCallbacks(timeUpdateRunable);
        }
        return this;
    }

    public boolean isListenTime() {
        return isListenTime;
    }


    /**
     * 开关控制定时监听，默认不监听
     *
     * @param listenTime
     * @return
     */
    public WoPlayerView setListenTime(boolean listenTime) {
        // Starts the chain at once when the video is playing. Adding 0L turns the int position
        // into a boxed Long, which the handler needs because it casts msg.obj to long; an Integer
        // there would throw ClassCastException.
        isListenTime = listenTime;
        if (listenTime && videoView != null && videoView.isPlaying()) {
            Message msg = Message.obtain();
            msg.what = WHAT_TIME_LISTEN_CHECK;
            msg.obj = getCurrentPosition() + 0L;
            timeListenHandler.sendMessage(msg);
        }
        return this;
    }

    /**
     * 设置播放源
     *
     * @param list
     * @return
     */
    public WoPlayerView setPlaySource(List<? extends IPlayClarity> list) {
        // Re-enables the play button and selects entry 0; with a null or empty list the list ends
        // up empty and currentUrl keeps its previous value.
        listVideos.clear();
        setPlayEnable(true);
        if (list != null && list.size() > 0) {
            listVideos.addAll(list);
            switchStream(0);
        }
        return this;
    }

    /**
     * 设置播放源
     *
     * @param list
     * @return
     */
    public WoPlayerView setPlaySource(List<? extends IPlayClarity> list, int defPos) {
        listVideos.clear();
        setPlayEnable(true);
        if (list != null && list.size() > 0) {
            listVideos.addAll(list);
            // An out-of-range default falls back to the first entry: with 3 entries, defPos 5 or
            // -1 selects index 0.
            switchStream(defPos >= 0 && defPos < list.size() ? defPos : 0);
        }
        return this;
    }

    /**
     * 设置播放源，单一码流
     *
     * @param videoijkBean
     * @return
     */
    public WoPlayerView setPlaySource(IPlayClarity videoijkBean) {
        listVideos.clear();
        setPlayEnable(true);
        if (videoijkBean != null) {
            listVideos.add(videoijkBean);
            switchStream(0);
        }
        return this;
    }

    /**
     * 设置播放源，单一码流
     *
     * @param name
     * @param url
     * @return
     */
    public WoPlayerView setPlaySource(String name, String url) {
        // Wraps the name and URL in a one-entry WoClarity and goes through the single-source
        // overload.
        WoClarity mVideoijkBean = new WoClarity();
        mVideoijkBean.setName(name);
        mVideoijkBean.setUrl(url);
        setPlaySource(mVideoijkBean);
        return this;
    }


    /**
     * 设置播放源，单一码流
     *
     * @param url
     * @return
     */
    public WoPlayerView setPlaySource(String url) {
        setPlaySource("标清", url);
        return this;
    }

    public WoPlayerView setOnListShow(OnListShow onListShow) {
        this.onListShow = onListShow;
        return this;
    }

    /**
     * When the current adapter already has the wanted class, it is passed to setTopAdapter again,
     * so init runs only if it has not run yet; otherwise a new instance replaces it and is set up.
     * Demand and Living below follow the same pattern.
     */
    public WoPlayerView defaultTopAdapter() {
        if (topAdapter instanceof DefaultTopAdapter) {
            setTopAdapter(topAdapter);
        } else {
            setTopAdapter(new DefaultTopAdapter());
        }

        return this;
    }

    public WoPlayerView Demand() {
        if (topAdapter instanceof DemandTopAdapter) {
            setTopAdapter(topAdapter);
        } else {
            setTopAdapter(new DemandTopAdapter());
        }

        return this;
    }

    public WoPlayerView Living() {
        if (topAdapter instanceof LiveTopAdapter) {
            setTopAdapter(topAdapter);
        } else {
            setTopAdapter(new LiveTopAdapter());
        }

        return this;
    }


    /**
     * Sets a single-URL source, enables auto-hide of the panel and starts playing at once.
     */
    public WoPlayerView autoPlay(String path) {
        setPlaySource(path);
        isAutoPlay = true;
        startPlay();
        return this;
    }

    /**
     * 开启播放
     *
     * @return
     */
    public WoPlayerView startPlay() {
        JLog.e(" isLive:" + isLive + "  isHasSwitchStream:" + isHasSwitchStream);
        // Clearing isErrorStop allows statusChange to queue automatic restarts for this attempt.
        isErrorStop = false;
        if (isLive) {
            startElapsedMills = SystemClock.elapsedRealtime();
            if (isHasSwitchStream || status == 331 || hasOnPaused) {
                videoView.release(true);
                isHasSwitchStream = false;
            }
            videoView.setVideoPath(currentUrl);
            videoView.seekTo(0);
        } else {
            if (isHasSwitchStream || status == 331) {
                JLog.e("in reset render isHasSwitchStream=" + isHasSwitchStream + "  status=" + status + "  hasOnPaused=" + hasOnPaused);
                videoView.setVideoPath(currentUrl);
                videoView.seekTo(currentPosition);
                isHasSwitchStream = false;
            } else {
                videoView.setVideoPath(currentUrl);
                videoView.seekTo(currentPosition);
            }
        }

        hideStatusUI();
        JLog.e("----list--" + currentUrl);
        videoView.setIsNew(true);
        // Network types 4, 5 and 6 from NetworkUtils lead to the prompt; any other type goes on to
        // start.
        if (isGNetWork && (NetworkUtils.getNetworkType(mContext) == 4 || NetworkUtils.getNetworkType(mContext) == 5
                || NetworkUtils.getNetworkType(mContext) == 6)) {
            showNetPrompt();
        } else {
            if (playerSupport) {
                query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_loading")).visible();
                videoView.start();
            } else {
                showStatus(mActivity.getResources().getString(ResourceUtils.getResourceIdByName(mContext, "string", "not_support")));
            }
        }
        // Auto-hide is re-armed through stop and start, because start does nothing while the
        // runnable is already armed.
        if (isAutoPlay && mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
            mAutoPlayRunnable.start();
        }
        return this;
    }

    /**
     * A host callback that returns true suppresses the built-in netTie overlay; with no callback,
     * or a false return, the overlay is shown.
     */
    public void showNetPrompt() {
        if (onNetPrompt == null || !onNetPrompt.onNetPrompt()) {
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_netTie")).visible();
        }
    }


    /**
     * 显示标题
     *
     * @param title
     * @return
     */
    public WoPlayerView setTitle(String title) {
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_title")).text(title);
        return this;
    }

    /**
     * 切换码流
     *
     * @param index
     * @return
     */
    public WoPlayerView switchStream(int index) {
        JLog.e("index:" + index);
        if (listVideos.size() > index) {
            tv_steam.setText(listVideos.get(index).getStream());
            currentCalarity = listVideos.get(index);
            if (!TextUtils.isEmpty(currentCalarity.getUrl())) {
                // The position is reset only when a new URL replaces a different, non-null one;
                // picking the same URL, or setting the first source, keeps currentPosition so
                // playback resumes there.
                if (currentUrl != null && !TextUtils.equals(currentUrl, currentCalarity.getUrl())) {
                    currentPosition = 0;
                }
                currentUrl = currentCalarity.getUrl();
            }
            listVideos.get(index).setSelect(true);
            isLive();
            // The position is captured before release, so the new clarity continues where the old
            // one was.
            if (videoView.isPlaying()) {
                currentPosition = getCurrentPosition();
                videoView.release(false);
            }
            hasOnPaused = false;
            isHasSwitchStream = true;
            if (clarityChanged != null) {
                clarityChanged.onClarityChanged(index);
            }
        }
        return this;
    }

    /**
     * 暂停播放
     *
     * @return
     */
    public WoPlayerView pausePlay() {
        // Status 335 is set before pausing, which lets hidPanlWithoutLockButton show the center
        // play button for a paused on-demand video.
        setPlayStatus(335);
        currentPosition = getCurrentPosition();
        videoView.pause();
        stopAutoPlay();
        return this;
    }


    /**
     * 停止播放
     *
     * @return
     */
    public WoPlayerView stopPlay() {
        // Drops any pending retry and releases the player; isErrorStop then blocks further
        // automatic restarts until startPlay runs again. For a live stream the start timestamp
        // becomes -1 and livePosition 0.
        if (mHandler != null)
            mHandler.removeMessages(MESSAGE_RESTART_PLAY);
        videoView.pause();
        videoView.stopPlayback();
        videoView.release(true);
        if (isLive) {
            startElapsedMills = -1;
            livePosition = 0;
        }
        isErrorStop = true;
        stopAutoPlay();
        return this;
    }

    /**
     * 跳转到指定播放位置
     *
     * @param playtime
     * @return
     */
    public WoPlayerView seekTo(int playtime) {
        // currentPosition is updated too, so a later startPlay resumes from the requested place.
        videoView.seekTo(playtime);
        currentPosition = playtime;
        return this;
    }

    /**
     * 获取当前码流
     *
     * @return
     */
    public IPlayClarity getCurrentCalarity() {
        return currentCalarity;
    }

    /**
     * 获取正在播放的位置
     *
     * @return
     */
    public int getCurrentPosition() {
        // Writes its result into currentPosition as a side effect; for a live stream this stores
        // -1.
        if (!isLive) {
            currentPosition = videoView.getCurrentPosition();
        } else {
            currentPosition = -1;
        }
        JLog.e("ondemand  currentPos=" + currentPosition + "  isLive=" + isLive);
        return currentPosition;
    }

    /**
     * 获取总长度
     *
     * @return
     */
    public long getDuration() {
        // Reads the duration from the video view and also caches it in the duration field.
        duration = videoView.getDuration();
        return duration;
    }

    public int getTopHorHeight() {
        int re = 0;
        if (topHor != null) {
            re = topHor.getHeight();
        }
        return re;
    }

    /**
     * 切换码率的监听器
     *
     * @param clarityChanged
     * @return
     */
    public WoPlayerView setClarityChanged(IClarityChanged clarityChanged) {
        this.clarityChanged = clarityChanged;
        return this;
    }

    /**
     * 设置非wifi网络提醒，默认开启
     *
     * @param isGNetWork
     * @return
     */
    public WoPlayerView setNetWorkTypeTie(boolean isGNetWork) {
        this.isGNetWork = isGNetWork;
        return this;
    }

    /**
     * 设置试看,未完成
     *
     * @param maxPlaytime 秒
     * @return
     */
    public WoPlayerView setChargeTie(boolean isCharge, int maxPlaytime) {
        return this;
    }


    /**
     * 设置只要全屏播放
     *
     * @param isOnlyFullScreen
     * @return
     */
    public WoPlayerView setOnlyFullScreen(boolean isOnlyFullScreen) {
        // True hides the support action bar, makes the window full screen and locks landscape;
        // false undoes the window changes and hands orientation back to the sensor.
        this.isOnlyFullScreen = isOnlyFullScreen;
        tryFullScreen(this.isOnlyFullScreen);
        if (this.isOnlyFullScreen) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        return this;
    }

    /**
     * 禁用双击
     *
     * @param flag
     * @return
     */
    public WoPlayerView setForbidDoulbeUp(boolean flag) {
        this.isForbidDoulbeUp = flag;
        return this;
    }

    /**
     * 禁止手势滑动
     *
     * @param forbidGestureScroll true is forbid ;false is not forbid ;default is false
     * @return
     */
    public WoPlayerView setForbidGestureScroll(boolean forbidGestureScroll) {
        this.isForbidGestureScroll = forbidGestureScroll;
        return this;
    }

    /**
     * 是否可以隐藏状态栏
     *
     * @param flag
     * @return
     */
    public WoPlayerView setForbidHideControlPanl(boolean flag) {
        this.isForbidHideControlPanl = flag;
        return this;
    }

    /**
     * 是否直播
     *
     * @param isLive
     * @return
     */
    public WoPlayerView setLive(boolean isLive) {
        this.isLive = isLive;
        return this;
    }


    /**
     * 设置是否显示列表
     *
     * @param showFullList
     * @return
     */
    public WoPlayerView setShowFullList(boolean showFullList) {
        JLog.e("set show full list " + showFullList);
        isShowFullList = showFullList;
        return this;
    }

    /**
     * 是否直播
     *
     * @return
     */
    public boolean isLive() {
        return isLive;
    }

    /**
     * False when there is no video view or it has not reported being prepared.
     */
    public boolean hasPrepared() {
        return videoView != null && videoView.isHasPrepared();
    }

    /**
     * 禁止触摸
     *
     * @param forbidTouch
     * @return
     */
    public WoPlayerView forbidTouch(boolean forbidTouch) {
        this.isForbidTouch = forbidTouch;
        return this;
    }


    public WoPlayerView hideListLay(boolean isHide) {
        listLay.setVisibility(isHide ? View.GONE : View.VISIBLE);
        return this;
    }

    public WoPlayerView hideAllUI() {
        if (query != null) {
            hideAll();
        }
        return this;
    }


    public View getTopBarView() {
        return ll_topbar;
    }

    /**
     * 获取底部隐藏控制面板
     *
     * @return
     */
    public View getBottonBarView() {
        return ll_bottombar;
    }

    /**
     * 获取旋转按钮
     *
     * @return
     */
    public ImageView getRationView() {
        return iv_rotation;
    }

    /**
     * 获取左上角返回按钮
     *
     * @return
     */
    public ImageView getBackView() {
        return iv_back;
    }


    /**
     * 获取右上角选项
     *
     * @return
     */
    public ImageView getMenuView() {
        return iv_menu;
    }

    /**
     * 获取底部全屏按钮
     *
     * @return
     */
    public ImageView getFullScreenView() {
        return iv_fullscreen;
    }

    /**
     * 获取底部播放按钮
     *
     * @return
     */
    public ImageView getBarPlayerView() {
        return iv_bar_player;
    }


    public boolean isShowControlPanl() {
        return isShowControlPanl;
    }

    public ImageView getPlayerView() {
        return iv_player;
    }

    public WoPlayerView hideBack(boolean isHide) {
        iv_back.setVisibility(isHide ? View.GONE : View.VISIBLE);

        return this;
    }

    public WoPlayerView hideMenu(boolean isHide) {
        iv_menu.setVisibility(isHide ? View.GONE : View.VISIBLE);

        return this;
    }

    public WoPlayerView hideSteam(boolean isHide) {
        tv_steam.setVisibility(isHide ? View.GONE : View.VISIBLE);

        return this;
    }

    public WoPlayerView hideRotation(boolean isHide) {
        iv_rotation.setVisibility(isHide ? View.GONE : View.VISIBLE);
        return this;
    }

    public WoPlayerView hideFullscreen(boolean isHide) {
        iv_fullscreen.setVisibility(isHide ? View.GONE : View.VISIBLE);

        return this;
    }

    public WoPlayerView hideCenterPlayer(boolean isHide) {
        this.isHideCenterPlayer = isHide;
        iv_player.setVisibility(isHideCenterPlayer ? View.GONE : View.VISIBLE);

        return this;
    }

    /**
     * 隐藏顶部隐藏控制面板
     *
     * @param isHide
     * @return
     */
    public WoPlayerView hideHideTopBar(boolean isHide) {
        this.isHideTopBar = isHide;
        ll_topbar.setVisibility(isHideTopBar ? View.GONE : View.VISIBLE);

        return this;
    }

    /**
     * 隐藏底部控制面板
     *
     * @param isHide
     * @return
     */
    public WoPlayerView hideBottonBar(boolean isHide) {
        this.isHideBottonBar = isHide;
        ll_bottombar.setVisibility(isHideBottonBar ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 隐藏控制面板
     *
     * @param isHide
     * @return
     */
    public WoPlayerView hideControlPanl(boolean isHide) {
        hideBottonBar(isHide);
        hideHideTopBar(isHide);
        return this;
    }

    /**
     * 设置自动重连
     *
     * @param autoConnectTime 毫秒
     * @return
     */
    public WoPlayerView setAutoReConnect(boolean isAutoReConnect, int autoConnectTime) {
        this.isAutoReConnect = isAutoReConnect;
        this.autoConnectTime = autoConnectTime;
        return this;
    }

    /**
     * Shows the top and bottom bars unless their hide flags are set. The progress panel is made
     * invisible for live streams, so it keeps its space, and visible otherwise. The fullscreen
     * button is gone when only full screen is allowed or double tap is forbidden. The center play
     * button is shown only for statuses 332 to 335, never for live or when hidden on purpose.
     */
    private void showPanlWithoutLockButton() {
        ll_topbar.setVisibility(isHideTopBar ? View.GONE : View.VISIBLE);
        ll_bottombar.setVisibility(isHideBottonBar ? View.GONE : View.VISIBLE);
        if (isLive) {
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_process_panl")).invisible();
        } else {
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_process_panl")).visible();
        }
        if (isOnlyFullScreen || isForbidDoulbeUp) {
            iv_fullscreen.setVisibility(View.GONE);
        } else {
            iv_fullscreen.setVisibility(View.VISIBLE);
        }

        if (onControlPanelVisibilityChangeListener != null) {
            onControlPanelVisibilityChangeListener.change(true);
        }

        if (status == 334 || status == 333 ||
                status == 332 || status == 335) {
            if (isHideCenterPlayer) {
                iv_player.setVisibility(View.GONE);
            } else {
                iv_player.setVisibility(isLive ? View.GONE : View.VISIBLE);
            }
        } else {
            iv_player.setVisibility(View.GONE);
        }
        updatePausePlay();
    }

    /**
     * With isForbidHideControlPanl set, the bars stay visible unless their own hide flags are set;
     * the center play button stays only for a paused on-demand video (status 335 and not playing).
     */
    private void hidPanlWithoutLockButton() {
        if (isHideTopBar) {
            ll_topbar.setVisibility(View.GONE);
        } else {
            ll_topbar.setVisibility(isForbidHideControlPanl ? View.VISIBLE : View.GONE);
        }
        if (isHideBottonBar) {
            ll_bottombar.setVisibility(View.GONE);
        } else {
            ll_bottombar.setVisibility(isForbidHideControlPanl ? View.VISIBLE : View.GONE);
        }

        if (!isLive && status == 335 && !videoView.isPlaying()) {
            if (isHideCenterPlayer) {
                iv_player.setVisibility(View.GONE);
            } else {
                iv_player.setVisibility(View.VISIBLE);
            }

        } else {
            iv_player.setVisibility(View.GONE);
        }

    }

    /**
     * Flips the panel state and always closes the settings panel and the stream picker. Showing
     * adds the lock toggle in landscape; while locked, only the lock is shown and the bars stay
     * hidden. Showing starts the progress loop through message 1, and hiding removes it.
     */
    public WoPlayerView operatorPanl() {
        isShowControlPanl = !isShowControlPanl;
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "simple_player_settings_container")).gone();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "simple_player_select_stream_container")).gone();
        if (isShowControlPanl) {
            if (!isPortrait) {
                lockToggle.setVisibility(View.VISIBLE);
            }
            if (!isLocked) {
                showPanlWithoutLockButton();
                if (panlShowingListener != null) {
                    panlShowingListener.onPanlShow();
                }
            }

            mHandler.sendEmptyMessage(1);

        } else {
            lockToggle.setVisibility(View.GONE);
            hidPanlWithoutLockButton();
            if (panlShowingListener != null) {
                panlShowingListener.onPanlHide();
            }
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);

            if (onControlPanelVisibilityChangeListener != null) {
                onControlPanelVisibilityChangeListener.change(false);
            }

        }
        return this;
    }

    /**
     * 切换全屏
     *
     * @return
     */
    public WoPlayerView toggleFullScreen() {
        JLog.e("qqq  orientation=" + getScreenOrientation());
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        updateFullScreenButton();
        return this;
    }

    /**
     * Fills the sliders from the current state, for example volume 7 of 15 gives 7*100/15 = 46.
     * The brightness listener does not check fromUser, so when this setProgress changes the value
     * it also runs setBrightness with it.
     */
    public WoPlayerView showMenu() {
        volumeController.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / mMaxVolume);
        brightnessController.setProgress((int) (mActivity.getWindow().getAttributes().screenBrightness * 100));
        settingsContainer.setVisibility(View.VISIBLE);
        if (!isForbidHideControlPanl) {
            ll_topbar.setVisibility(View.GONE);
            ll_bottombar.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Hides the clarity label when not full screen and always applies the portrait layout of the
     * time labels.
     */
    public WoPlayerView toggleProcessDurationOrientation(boolean fullScreen) {
        hideSteam(!fullScreen);
        setProcessDurationOrientation(Configuration.ORIENTATION_PORTRAIT);
        return this;
    }

    /**
     * The auto-hide timer is only started or stopped when the flag actually changes while the
     * video is playing; otherwise the new value takes effect at the next start.
     */
    public WoPlayerView setAutoPlay(boolean autoPlay) {
        boolean v = isAutoPlay != autoPlay;
        isAutoPlay = autoPlay;
        if (v && videoView.isPlaying()) {
            if (isAutoPlay) {
                startAutoPlay();
            } else {
                stopAutoPlay();
            }
        }
        return this;
    }

    public WoPlayerView setFullScreenListener(View.OnClickListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
        return this;
    }

    public WoPlayerView setFullScreenClick(IFullScreenClick fullScreenClick) {
        this.fullScreenClick = fullScreenClick;
        return this;
    }

    public WoPlayerView setPortrait(boolean portrait) {
        this.isPortrait = portrait;
        return this;
    }

    /**
     * Stores the flag that LiveTopAdapter uses as its login default.
     */
    public WoPlayerView setLogin(boolean login) {
        boolean has = (login != isLogin);
        isLogin = login;
        return this;
    }

    public void setLoginViewVisible(int visibility) {
        loginView.setVisibility(visibility);
    }

    public WoPlayerView setShowSpeed(boolean show) {
        tv_speed.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 2 and 1 are Configuration.ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT: landscape shows
     * the left-aligned time group, portrait shows the full-width time labels, and any other value
     * shows the center group.
     */
    public WoPlayerView setProcessDurationOrientation(int orientation) {
        if (orientation == 2) {
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_full")).gone();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_endTime_full")).gone();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_center")).gone();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_lift")).visible();

        } else if (orientation == 1) {

            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_full")).visible();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_endTime_full")).visible();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_center")).gone();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_lift")).gone();

        } else {

            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_full")).gone();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_endTime_full")).gone();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_center")).visible();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_lift")).gone();
        }
        return this;
    }

    /**
     * Works out the orientation relative to the device's natural orientation. When rotation 0 or
     * 180 comes with a tall screen, or 90 or 270 with a wide one, the device is portrait-natural:
     * a phone at rotation 90 with width greater than height gives LANDSCAPE. Otherwise the mapping
     * is swapped, so a landscape-natural tablet at rotation 0 gives LANDSCAPE.
     */
    public int getScreenOrientation() {
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }


    /**
     * Auto-hide timer for the control panel, armed while isAutoPlay is set and cancelled by
     * touches, pause and stop.
     */
    private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();

    private void stopAutoPlay() {
        if (mAutoPlayRunnable != null)
            mAutoPlayRunnable.stop();
    }

    private void startAutoPlay() {
        if (isAutoPlay && mAutoPlayRunnable != null) {
            mAutoPlayRunnable.stop();
            mAutoPlayRunnable.start();
        }
    }

    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public int getStatus() {
        JLog.e("video view isPlaying=" + videoView.isPlaying());
        return status;
    }

    private boolean checkLogin() {
        return loginCheck != null ? loginCheck.isLogin() : false;
    }

    /**
     * The host's listener is called only when the value actually changes, so setting the same
     * status twice reports once.
     */
    private void setPlayStatus(int status) {
        boolean has = this.status != status;
        this.status = status;
        if (has) {
            if (onStatusChanged != null) {
                onStatusChanged.onStatusChanged(status);
            }
        }

    }

    //状态改变时触发
    private void statusChange(int newStatus) {
        JLog.e("new status=" + newStatus + "   status=" + status);
        // Completion: the position goes back to 0 and the end text is shown in the replay overlay,
        // whose icon restarts playback.
        if (newStatus == 336) {
            setPlayStatus(336);
            currentPosition = 0;
            hideAll();
            showStatus("播放结束");
        } else if (newStatus == 332 || newStatus == 701) {
            setPlayStatus(332);
            hideStatusUI();
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_loading")).visible();
        } else if (newStatus == 3 || newStatus == 334 || newStatus == 333 || newStatus == 702 || newStatus == 335) {
            if (newStatus == 335) {
                setPlayStatus(335);
            } else {
                setPlayStatus(334);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideStatusUI();
                    if (listLay.getVisibility() != View.VISIBLE) {
                        isShowControlPanl = false;
                        if (!isForbidTouch) {
                            operatorPanl();
                        }
                    }
                    startAutoPlay();
                    query.id(ResourceUtils.getResourceIdByName(mContext, "id", "ll_bg")).gone();
                }
            }, 500);
        } else if (newStatus == -10000) {
            setPlayStatus(331);
            //播放出错，稍后重连
            if (isGNetWork && (NetworkUtils.getNetworkType(mContext) == 4 || NetworkUtils.getNetworkType(mContext) == 5
                    || NetworkUtils.getNetworkType(mContext) == 6)) {
                showNetPrompt();
            } else {
                hideAll();
                if (isLive) {
                    showStatus("获取不到直播源");
                } else {
                    showStatus(mActivity.getResources().getString(ResourceUtils.getResourceIdByName(mContext, "string", "small_problem")));
                }
                if (!isErrorStop && isAutoReConnect) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_RESTART_PLAY, autoConnectTime);

                }
            }

        } else if (newStatus == 331 || newStatus == 1 || newStatus == -1004 || newStatus == -1007 ||
                newStatus == -1010 || newStatus == -110 || newStatus == 100) {
            setPlayStatus(331);
            //播放出错，稍后重连
            if (isGNetWork && (NetworkUtils.getNetworkType(mContext) == 4 || NetworkUtils.getNetworkType(mContext) == 5
                    || NetworkUtils.getNetworkType(mContext) == 6)) {
                showNetPrompt();
            } else {
                hideStatusUI();
                if (isLive) {
                    showStatus(mActivity.getResources().getString(ResourceUtils.getResourceIdByName(mContext, "string", "small_problem")));
                } else {
                    showStatus(mActivity.getResources().getString(ResourceUtils.getResourceIdByName(mContext, "string", "small_problem")));
                }
                if (!isErrorStop && isAutoReConnect) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_RESTART_PLAY, autoConnectTime);
                }
            }

        }

    }

    /**
     * Makes the replay overlay visible with the given text; tapping its icon runs the replay
     * branch of onClickListener.
     */
    private void showStatus(String status) {
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_replay")).visible();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_status_text")).text(status);
    }

    /**
     * Leaving landscape also clears the lock, so the panel can show again in portrait.
     */
    public void onChangedToPortrait() {
        lockToggle.setVisibility(View.GONE);
        isLocked = false;
        if (topAdapter != null) {
            topPortrait();
        }
    }

    public void onChangedToLandscape() {
        lockToggle.setVisibility(View.VISIBLE);
        if (topAdapter != null) {
            topLandscape();
        }

    }

    //使用回调的方式传递
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;

    /**
     * Pushes a position to the played-time chain; since the handler drops any queued check first,
     * the progress loop calling this every tick keeps resetting the listener's own timer.
     */
    private void playedTimeUpdate(long playedTime) {
        if (isListenTime && playingTimeListener != null) {
            Message msg = Message.obtain();
            msg.what = WHAT_TIME_LISTEN_CHECK;
            msg.obj = playedTime;
            timeListenHandler.sendMessage(msg);
        }
    }

    /**
     * 接收定时监听的接口，返回的是当前播放时间，以及返回了下次调用该接口的时间，这样你就可以实现间隔不确定的定时器了
     */
    public interface IPlayingTimeListener {
        /**
         * 已经播放的时间
         *
         * @param playedTime 已经播放时间，ms
         * @return 返回一个新的时间，频繁程度
         */
        long onPlayedTime(long playedTime);
    }

    /**
     * Skipped in full-screen-only mode. The work is posted so it runs after the current
     * configuration callback. Portrait restores the initial box height; landscape sets it to the
     * shorter screen side, so 1920x1080 gives 1080. The orientation listener is then enabled.
     */
    private void doOnConfigurationChanged(final boolean portrait) {
        if (videoView != null && !isOnlyFullScreen) {
            JLog.e("topAdapter:" + topAdapter);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tryFullScreen(!portrait);
                    if (portrait) {
                        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_box")).height(initHeight, false);
                        if (topAdapter != null) {
                            topPortrait();
                        }
                    } else {
                        int heightPixels = mActivity.getResources().getDisplayMetrics().heightPixels;
                        int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
                        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_box")).height(Math.min(heightPixels, widthPixels), false);
                        if (topAdapter != null) {
                            topLandscape();
                        }
                    }
                    updateFullScreenButton();
                }
            });
            orientationEventListener.enable();

        }
    }

    /**
     * Both the FLAG_FULLSCREEN attribute and FLAG_LAYOUT_NO_LIMITS are toggled together; nothing
     * happens once the activity has been cleared by onDestroy.
     */
    private void setFullScreen(boolean fullScreen) {
        if (mActivity != null) {
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            if (fullScreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.getWindow().setAttributes(attrs);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    /**
     * The support action bar is only hidden or shown for an AppCompatActivity that has one; the
     * window flags are changed in every case.
     */
    private void tryFullScreen(boolean fullScreen) {
        if (mActivity instanceof AppCompatActivity) {
            ActionBar supportActionBar = ((AppCompatActivity) mActivity).getSupportActionBar();
            if (supportActionBar != null) {
                if (fullScreen) {
                    supportActionBar.hide();
                } else {
                    supportActionBar.show();
                }
            }
        }
        setFullScreen(fullScreen);
    }

    /**
     * Hides the center play button and the status overlays but leaves the bars alone, yet still
     * reports the panel as hidden to the visibility listener.
     */
    private void hideStatusUI() {
        iv_player.setVisibility(View.GONE);
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "simple_player_settings_container")).gone();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "simple_player_select_stream_container")).gone();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_replay")).gone();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_netTie")).gone();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_loading")).gone();
        if (onControlPanelVisibilityChangeListener != null) {
            onControlPanelVisibilityChangeListener.change(false);
        }
    }

    /**
     * The bars are hidden only when hiding the control panel is allowed.
     */
    private void hideAll() {
        if (!isForbidHideControlPanl) {
            ll_topbar.setVisibility(View.GONE);
            ll_bottombar.setVisibility(View.GONE);
        }


        hideStatusUI();
    }

    private void showStreamSelectView() {
        streamSelectView.setVisibility(View.VISIBLE);
        if (!isForbidHideControlPanl) {
            ll_topbar.setVisibility(View.GONE);
            ll_bottombar.setVisibility(View.GONE);
        }
        streamSelectListView.setItemsCanFocus(true);
    }

    private void hideStreamSelectView() {
        streamSelectView.setVisibility(View.GONE);
    }

    /**
     * Clears the volume and brightness bases so the next swipe reads fresh values, applies a
     * pending seek right away, hides the overlays after 500 ms and re-arms auto-hide.
     */
    private void endGesture() {
        volume = -1;
        brightness = -1f;
        if (newPosition >= 0) {
            mHandler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            mHandler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        mHandler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
        if (isAutoPlay && mAutoPlayRunnable != null) {
            mAutoPlayRunnable.start();
        }
    }

    /**
     * While the seek bar is dragged it returns 0 and leaves the labels alone, which makes the next
     * tick 1000 ms away. Otherwise it reports the position to the time listener and sets the
     * per-mille progress: 30000 ms of 120000 ms gives 250. The buffer percent is scaled by 10 to
     * the same 0..1000 range, and a duration of 0 leaves the progress unchanged.
     */
    private long syncProgress() {
        long position;
        if (isDragging) {
            position = 0;
        } else {
            position = videoView.getCurrentPosition();
            playedTimeUpdate(position);
            long duration = videoView.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                }
                int percent = videoView.getBufferPercentage();
                seekBar.setSecondaryProgress(percent * 10);
            }
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime")).text(generateTime(position));
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_full")).text(generateTime(position));
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_left")).text(generateTime(position));
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_endTime")).text(generateTime(duration));
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_endTime_full")).text(generateTime(duration));
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_endTime_left")).text(generateTime(duration));
        }
        return position;
    }

    /**
     * Milliseconds become mm:ss, or hh:mm:ss from one hour on: 65000 gives 01:05 and 3725000 gives
     * 01:02:05.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Values below 1024 get the "Kb/s" suffix unchanged (512 gives 512Kb/s), values from 1024 are
     * divided down (2048 gives 2KB/s), and negative values or values of 1024*1024*1024 and above
     * give an empty string.
     */
    private String getFormatSize(int size) {
        long fileSize = size;
        String showSize = "";
        if (fileSize >= 0 && fileSize < 1024) {
            showSize = fileSize + "Kb/s";
        } else if (fileSize >= 1024 && fileSize < (1024 * 1024)) {
            showSize = Long.toString(fileSize / 1024) + "KB/s";
        } else if (fileSize >= (1024 * 1024) && fileSize < (1024 * 1024 * 1024)) {
            showSize = Long.toString(fileSize / (1024 * 1024)) + "MB/s";
        }
        return showSize;
    }

    /**
     * 更新暂停
     */
    private void updatePausePlay() {
        if (bottomAdapter != null) {
            if (isPortrait) {
                bottomAdapter.onUpdatePortrait(iv_bar_player, iv_player, iv_next, videoView.isPlaying(), isLive);
            } else {
                bottomAdapter.onUpdateLandscape(iv_bar_player, iv_player, iv_next, videoView.isPlaying(), isLive);
            }
        } else {
            if (videoView.isPlaying()) {
                if (isLive) {
                    iv_bar_player.setImageResource(ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_stop_white_24dp"));
                } else {
                    iv_bar_player.setImageResource(ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_icon_media_pause"));
                    iv_player.setImageResource(ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_center_pause"));
                }

            } else {
                iv_bar_player.setImageResource(ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_arrow_white_24dp"));
                iv_player.setImageResource(ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_center_play"));

            }
        }
    }

    /**
     * 更新全屏按钮
     */
    private void updateFullScreenButton() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            iv_fullscreen.setImageResource(R.drawable.icon_player_full_landscape);
        } else {
            iv_fullscreen.setImageResource(R.drawable.icon_player_full_ver);
        }
    }

    /**
     * 手势监听器
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isLandscape;
        private boolean isVolume;
        private boolean isDownTouch;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isForbidTouch && !isForbidDoulbeUp) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    if (isGNetWork && (NetworkUtils.getNetworkType(mContext) == 4 || NetworkUtils.getNetworkType(mContext) == 5
                            || NetworkUtils.getNetworkType(mContext) == 6)) {
                        showNetPrompt();
                    } else {
                        videoView.start();
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isDownTouch = true;
            return super.onDown(e);
        }



        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e(TAG, "PlayerGestureListener onScroll");
            if (!isForbidTouch && !isForbidGestureScroll) {
                float mOldX = e1.getX(), mOldY = e1.getY();
                float deltaY = mOldY - e2.getY();
                float deltaX = mOldX - e2.getX();
                if (isDownTouch) {
                    // The axis is chosen from the first scroll step only: distanceX 12 and
                    // distanceY 5 make the whole gesture a horizontal seek. A start point right of
                    // the screen's middle means volume.
                    isLandscape = Math.abs(distanceX) >= Math.abs(distanceY);
                    isVolume = mOldX > screenWidthPixels * 0.5f;
                    isDownTouch = false;
                }
                if (isLandscape) {
                    if (!isLive) {
                        // Deltas are measured from the gesture's first touch, so dragging right by
                        // half the view's width gives +0.5; live streams ignore horizontal swipes.
                        onProgressSlide(-deltaX / videoView.getWidth());
                    }
                } else {
                    // deltaY is start minus current, so dragging up gives a positive percent,
                    // which raises volume or brightness.
                    float percent = deltaY / videoView.getHeight();
                    if (isVolume) {
                        onVolumeSlide(percent);
                    } else {
                        onBrightnessSlide(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isForbidTouch) {
                if (listLay.getVisibility() == View.VISIBLE) {
                    listLay.setVisibility(View.GONE);
                }
                operatorPanl();
            }
            return false;
        }
    }

    /**
     * 滑动改变声音大小
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
                volume = 0;
        }
        int index = (int) (mMaxVolume * percent) + volume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        int i = (int) ((index * 1.0 / mMaxVolume) * 100);
        String s = i + "%";
        if (i == 0) {
            s = "off";
        }
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_volume_icon")).image(i == 0 ? ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_volume_off_white_36dp") : ResourceUtils.getResourceIdByName(mContext, "drawable", "simple_player_volume_up_white_36dp"));
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_brightness_box")).gone();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_volume_box")).visible();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_volume_box")).visible();
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_volume")).text(s).visible();
    }

    /**
     * 滑动改变快进快退
     *
     * @param percent
     */
    private void onProgressSlide(float percent) {
        // The reach of a swipe is the smaller of 100 s and the time left. At 60000 ms of 300000 ms
        // with percent 0.5, deltaMax is 100000, delta 50000 and the target 110000, shown as
        // "+50s". The target is only stored here; endGesture seeks when the finger lifts.
        int position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        long deltaMax = Math.min(100 * 1000, duration - position);
        long delta = (long) (deltaMax * percent);
        newPosition = delta + position;
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }
        // Nothing is shown while the change is under one second, so tiny moves do not flash the
        // overlay.
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_fastForward_box")).visible();
            String s = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_fastForward")).text(s + "s");
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_fastForward_target")).text(generateTime(newPosition) + "/");
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_fastForward_all")).text(generateTime(duration));
        }
    }

    /**
     * 滑动改变亮度
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        // Uses the brightness read at gesture start; a window with no override (0 or less) starts
        // from 0.5. Start 0.5 plus percent 0.3 gives 0.8, shown as 80%, always clamped to
        // 0.01..1.0.
        if (brightness < 0) {
            brightness = mActivity.getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f)
                brightness = 0.50f;
            else if (brightness < 0.01f)
                brightness = 0.01f;
        }
        Log.d(this.getClass().getSimpleName(), "brightness:" + brightness + ",percent:" + percent);
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_brightness_box")).visible();
        WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_brightness")).text(((int) (lpa.screenBrightness * 100)) + "%");
        mActivity.getWindow().setAttributes(lpa);

    }

    public void logMedia() {
        if (videoView != null) {
            videoView.logMediaPlayer();
        }
    }


    /**
     * Shared click handler; most ids are compared with R constants, while the net prompt and
     * replay icons are matched by resource name, as they are wired through query.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.app_video_menu) {
                showMenu();
            } else if (v.getId() == R.id.player_title_hor_clarity) {
                showStreamSelectView();
            } else if (v.getId() == R.id.ijk_iv_rotation) {
                setPlayerRotation();
            } else if (v.getId() == R.id.app_video_fullscreen) {
                // A fullScreenListener takes priority; then an IFullScreenClick, which falls back
                // to toggling when it returns false; with neither set the orientation is toggled.
                if (fullScreenListener != null) {
                    fullScreenListener.onClick(v);

                } else if (fullScreenClick != null) {
                    if (!fullScreenClick.onFullScreenClick()) {
                        toggleFullScreen();
                    }
                } else {

                    toggleFullScreen();
                }
            } else if (v.getId() == R.id.app_video_play || v.getId() == R.id.play_icon) {
                // A playing live stream is stopped rather than paused; after a start, status 332
                // is set only if the view already reports playing.
                if (videoView.isPlaying()) {
                    if (isLive) {
                        videoView.stopPlayback();
                    } else {
                        pausePlay();
                    }
                } else {
                    startPlay();
                    if (videoView.isPlaying()) {
                        setPlayStatus(332);
                        hideStatusUI();
                    }

                }
                updatePausePlay();
            } else if (v.getId() == R.id.app_video_finish || v.getId() == R.id.app_video_back) {
                // In portrait or full-screen-only mode back leaves the screen through the host's
                // callback, or finishes the activity; in landscape it only requests portrait.
                if (isOnlyFullScreen || isPortrait ) {
                    if (mPlayerBack != null) {
                        mPlayerBack.onPlayerBack();
                    } else {
                        mActivity.finish();
                    }
                }
                else {
                    JLog.e("qqq to portrait by back");
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }


            } else if (v.getId() == ResourceUtils.getResourceIdByName(mContext, "id", "app_video_netTie_icon")) {
                gnetContinue();
            } else if (v.getId() == ResourceUtils.getResourceIdByName(mContext, "id", "app_video_replay_icon")) {
                // Status 331 is set first so startPlay takes its reset path.
                setPlayStatus(331);
                hideStatusUI();
                startPlay();
                updatePausePlay();
            }
        }
    };


    /**
     * Touching the bar stops the progress loop so it does not fight the thumb. User moves preview
     * the time labels and report to the time listener, for example progress 250 of a 200000 ms
     * video gives 50000 ms. Releasing seeks there and restarts the loop after one second.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {// 系统
                return;
            }
            long duration = getDuration();
            int position = (int) (duration * progress * 1.0 / 1000);
            playedTimeUpdate(position);
            String time = generateTime(position);
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime")).text(time);
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_full")).text(time);
            query.id(ResourceUtils.getResourceIdByName(mContext, "id", "app_video_currentTime_left")).text(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            long duration = getDuration();
            int position = (int) (duration * bar.getProgress() * 1.0 / 1000);
            videoView.seekTo(position);
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isDragging = false;

            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 1000);
        }
    };

    /**
     * Applies every progress change, including programmatic ones, to the window brightness;
     * releasing the thumb clears the swipe base.
     */
    private final SeekBar.OnSeekBarChangeListener onBrightnessControllerChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setBrightness(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            brightness = -1f;
        }
    };

    /**
     * Only user moves change the volume: 37% of a max of 15 is 5.55, which truncates to 5.
     */
    private final SeekBar.OnSeekBarChangeListener onVolumeControllerChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            int index = (int) (mMaxVolume * progress * 0.01);
            if (index > mMaxVolume)
                index = mMaxVolume;
            else if (index < 0)
                index = 0;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            volume = -1;
        }
    };
    /**
     * Locking hides the bars and leaves the lock toggle; unlocking shows the panel again. Both
     * then send message 1 to restart the progress loop.
     */
    private CompoundButton.OnCheckedChangeListener lockChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            isLocked = b;
            if (b) {
                hidPanlWithoutLockButton();
            } else {
                showPanlWithoutLockButton();
            }
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Hides the control panel AUTO_PLAY_INTERVAL ms after being armed. start does nothing while
     * armed, and run leaves the flag set, so start only works again after stop; startPlay and
     * startAutoPlay call stop first to re-arm it.
     */
    private class AutoPlayRunnable implements Runnable {
        private boolean mShouldAutoPlay = false;
        private int AUTO_PLAY_INTERVAL = 3_000;

        public AutoPlayRunnable() {

        }

        public void start() {
            Log.e(TAG, "AutoPlayRunnable start mShouldAutoPlay " + mShouldAutoPlay);
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        public void stop() {
            Log.e(TAG, "AutoPlayRunnable stop mShouldAutoPlay " + mShouldAutoPlay);
            if (mShouldAutoPlay) {
                mHandler.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            Log.e(TAG, "AutoPlayRunnable run mShouldAutoPlay " + mShouldAutoPlay + "\n isForbidTouch " + isForbidTouch + " isShowControlPanl " + isShowControlPanl);
            if (mShouldAutoPlay) {
                mHandler.removeCallbacks(this);

                // Hiding happens only when the panel is currently shown and touch is allowed, so a
                // panel that was already hidden is not toggled back on.
                if (!isForbidTouch && isShowControlPanl) {
                    operatorPanl();
                }
            }
        }
    }

    /**
     * Passes the tapped button's mode and the list views to the host, shows the list panel and
     * toggles the control panel.
     */
    private View.OnClickListener listButtonsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (onListShow != null) {
                onListShow.onListShow((int) view.getTag(), listZero, listOne, listTwo, listEmptyLay);
            }
            listLay.setVisibility(View.VISIBLE);
            operatorPanl();
        }
    };

    /**
     * Always installed on the video view, and forwards to the host's listener when one has been
     * set.
     */
    private IMediaPlayer.OnSeekCompleteListener defSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if (seekCompleteListener != null)
                seekCompleteListener.onSeekComplete(iMediaPlayer);
        }
    };


    /**
     * Runs on mHandler and reports to the same IPlayingTimeListener; a value from setPlayedTime is
     * used for one run, after which runs read the current position again.
     */
    private class TimeUpdate implements Runnable {
        private long playedTime;
        private boolean hasSetTime;

        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (!hasSetTime) {
                playedTime = getCurrentPosition();
            } else {
                hasSetTime = false;
            }
            if (playingTimeListener != null) {
                long l = playingTimeListener.onPlayedTime(playedTime);
                if (l > 0) {
                    mHandler.postDelayed(this, l);
                }
            }
        }

        public TimeUpdate setPlayedTime(long playedTime) {
            this.playedTime = playedTime;
            hasSetTime = true;
            return this;
        }
    }


    /**
     * Receives status codes as they change through setPlayStatus.
     */
    public interface OnStatusChanged {

        void onStatusChanged(int status);
    }

    /**
     * Return true when the host shows its own prompt, which keeps the built-in netTie overlay
     * hidden.
     */
    public interface OnNetPrompt {
        boolean onNetPrompt();
    }

    public interface IPanlShowingListener {
        void onPanlShow();

        void onPanlHide();
    }

    public interface OnPlayingListener {

        void onChangeToPlaying();

        void onChangeToUnPlaying();
    }

    /**
     * The modes are stored as view tags on the program, look-back and anthology buttons and passed
     * back on click.
     */
    public interface OnListShow {
        int MODE_PROGRAM = 1, MODE_LOOKBACK = 2, MODE_ANTHOLOGY = 3;

        void onListShow(int mode, RelativeLayout zero, RecyclerView one, RecyclerView two, ViewGroup emptyLay);
    }

    /**
     * Receives the bar and center play views and the playing state whenever updatePausePlay runs.
     */
    public interface IBottomAdapter {
        void onUpdatePortrait(ImageView play, View centerPlay, View next, boolean isPlaying, boolean isLive);

        void onUpdateLandscape(ImageView play, View centerPlay, View next, boolean isPlaying, boolean isLive);
    }

    public interface IScreenChangeListener {
        void onScreenChanged(boolean isFullScreen);
    }

    /**
     * Portrait always hides the next button; landscape shows it only while on-demand video plays.
     * updatePausePlay passes iv_bar_player as play, so the live branches set the icon on that same
     * view.
     */
    public class DefaultBottomAdapter implements IBottomAdapter {
        @Override
        public void onUpdatePortrait(ImageView play, View centerPlay, View next, boolean isPlaying, boolean isLive) {
            next.setVisibility(View.GONE);
            if (isPlaying) {
                if (isLive) {
                    iv_bar_player.setImageResource(R.drawable.icon_player_pause_ver);
                } else {
                    play.setImageResource(R.drawable.icon_player_pause_ver);
                }

            } else {
                play.setImageResource(R.drawable.icon_player_play_ver);
            }
        }

        @Override
        public void onUpdateLandscape(ImageView play, View centerPlay, View next, boolean isPlaying, boolean isLive) {
            if (isPlaying) {
                if (isLive) {
                    iv_bar_player.setImageResource(R.drawable.icon_player_pause_hor);
                } else {
                    next.setVisibility(View.VISIBLE);
                    play.setImageResource(R.drawable.icon_player_pause_hor);
                }
            } else {
                next.setVisibility(View.GONE);
                play.setImageResource(R.drawable.icon_player_play_hor);
            }
        }
    }

    /**
     * features arrive in the order program, look-back, anthology, so index 2 is the anthology
     * button; adapters that use indexes need all three.
     */
    private interface ITopAdapter {

        int MODE_LOGIN = 1;

        //重置操作
        void init(ViewGroup hor, ImageView circleBack, ViewGroup likeLay,
                  CustomFontTextView clarity, CustomFontTextView... features);

        //改为竖屏操作
        void onPortrait(ViewGroup hor, ImageView circleBack, ViewGroup likeLay,
                        CustomFontTextView clarity, CustomFontTextView... features);

        //改为横屏操作
        void onLandscape(ViewGroup hor, ImageView circleBack, ViewGroup likeLay,
                         CustomFontTextView clarity, CustomFontTextView... features);

        void onOtherChange(int mode, Object data, ViewGroup hor, ImageView circleBack, ViewGroup likeLay,
                           CustomFontTextView clarity, CustomFontTextView... features);


        boolean isHasInit();
    }

    /**
     * Keeps the top strip visible but shows only the clarity label and back button, and those only
     * in landscape.
     */
    private class DefaultTopAdapter implements ITopAdapter {
        private boolean hasInit;

        @Override
        public void init(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            hor.setVisibility(View.VISIBLE);
            ViewUtils.setViewsGone(circleBack, likeLay, circleBack, clarity, iv_menu, iv_back);
            ViewUtils.setViewsGone(features);
            hasInit = true;
        }

        @Override
        public void onPortrait(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            ViewUtils.setViewVisible(hor);
            ViewUtils.setViewsGone(circleBack, likeLay, iv_menu, clarity, iv_back);
            ViewUtils.setViewsGone(features);
        }

        @Override
        public void onLandscape(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            hor.setVisibility(View.VISIBLE);
            ViewUtils.setViewsGone(circleBack, likeLay);
            ViewUtils.setViewsGone(features);
            ViewUtils.setViewsVisible(clarity, iv_back);
        }

        @Override
        public void onOtherChange(int mode, Object data, ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {

        }

        @Override
        public boolean isHasInit() {
            return hasInit;
        }
    }

    /**
     * init shows the back and menu buttons and the anthology button; portrait hides the whole
     * strip and the list panel, and landscape shows anthology only when setShowFullList(true) was
     * called.
     */
    private class DemandTopAdapter implements ITopAdapter {
        private boolean hasInit;

        @Override
        public void init(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            ViewUtils.setViewsGone(features);
            circleBack.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            iv_menu.setVisibility(View.VISIBLE);
            ViewUtils.setViewVisible(features[2]);
            hasInit = true;
        }

        @Override
        public void onPortrait(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            ViewUtils.setViewsGone(hor, listLay);
        }

        @Override
        public void onLandscape(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            JLog.e("hor:" + hor + "  circleBack:" + circleBack + "  likeGroup:" + likeLay + "  clarity:" + clarity);
            ViewUtils.setViewVisible(hor);
            // The anthology button is touched only when at least three features are present.
            if (features != null && features.length >= 3 && features[2] != null) {
                features[2].setVisibility(isShowFullList ? View.VISIBLE : View.GONE);
            } else {
                JLog.e("features=" + features);
            }
        }

        @Override
        public void onOtherChange(int mode, Object data, ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {

        }

        @Override
        public boolean isHasInit() {
            return hasInit;
        }
    }


    /**
     * Shows the program and look-back buttons with back; portrait hides the strip, lock toggle and
     * list panel, and each orientation method runs init first if it has not run yet.
     */
    private class LiveTopAdapter implements ITopAdapter {
        private boolean hasInit;

        @Override
        public void init(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            ViewUtils.setViewsGone(likeLay, features[2], circleBack);
            ViewUtils.setViewsVisible(features[0], features[1], iv_back);
            hasInit = true;
        }

        @Override
        public void onPortrait(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            if (!hasInit) {
                init(hor, circleBack, likeLay, clarity, features);
            }
            ViewUtils.setViewsGone(hor, lockToggle, listLay);
        }

        @Override
        public void onLandscape(ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            if (!hasInit) {
                init(hor, circleBack, likeLay, clarity, features);
            }
            ViewUtils.setViewVisible(hor);
            ViewUtils.setViewGone(circleBack);
        }

        @Override
        public void onOtherChange(int mode, Object data, ViewGroup hor, ImageView circleBack, ViewGroup likeLay, CustomFontTextView clarity, CustomFontTextView... features) {
            if (mode == MODE_LOGIN) {
                boolean login = isLogin;
                if (data != null && data instanceof Boolean) {
                    login = (boolean) data;
                }
            }
        }

        @Override
        public boolean isHasInit() {
            return hasInit;
        }
    }

}
