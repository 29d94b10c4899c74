/*
 * Embeds a video surface (MVideoView) with its overlay controls and gestures, and plays four kinds
 * of source: on-demand content with optional segments, live channels, live review and local files.
 * A public setter records the type, title, paywall panels and mVideoSource, then calls play(),
 * which stops the old stream, checks network policy, opens a tracker session and queues EVENT_PLAY
 * on a background EventHandler thread. That thread waits on SYNC_Playing until mPlayerStatus is
 * idle, sets the path, applies any resume seek and starts. BVideoViewListener moves the status
 * through preparing, prepared and idle and drives the buffering, error and tracker state. A
 * one-second timer posts refresh messages to the main-thread MyHandler, which updates the seek bar
 * and enforces probation limits; the host must forward lifecycle and back-key calls.
 */
package com.torvevo.pandatv.ui.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.gridsum.videotracker.VideoTracker;
import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.entity.VodMetaInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnProgressChanged;
import com.lidroid.xutils.view.annotation.event.OnStartTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnStopTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.PProduct;
import com.torvevo.pandatv.bean.PlayPower;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.bean.Stream;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.ui.base.OnClickBackKeyListener;
import com.torvevo.pandatv.ui.base.OnLifeCycleChangeListener;
import com.torvevo.pandatv.ui.handler.CollectHandler;
import com.torvevo.pandatv.ui.handler.DownloadHandler;
import com.torvevo.pandatv.ui.handler.HistoryHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.StatHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.pay.PayDialog;
import com.torvevo.pandatv.ui.player.adapter.SegmentAdapter;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.ui.vod.VodActivity;
import com.torvevo.pandatv.utils.DeviceUtils;
import com.torvevo.pandatv.utils.HttpUtils;
import com.torvevo.pandatv.utils.L;
import com.torvevo.pandatv.utils.NetworkType;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own touch listener, feeding a GestureDetector for tap, seek and volume gestures, and
 * as the item-click listener of the segment grid. It also receives lifecycle and back-key calls
 * from the hosting screen.
 */
public class VideoPlayer extends RelativeLayout implements OnLifeCycleChangeListener, OnClickBackKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    public static final String TAG = VideoPlayer.class.getSimpleName();
    @ViewInject(R.id.bottom_layout)
    private ViewGroup bottomLayout;
    @ViewInject(R.id.left_layout)
    private ViewGroup leftLayout;
    /**
     * 右侧剧集选择布局
     */
    @ViewInject(R.id.right_layout)
    private ViewGroup rightLayout;
    @ViewInject(R.id.top_layout)
    private ViewGroup topLayout;
    @ViewInject(R.id.buffering_layout)
    private ViewGroup bufferingLayout;
    @ViewInject(R.id.error_layout)
    private ViewGroup errorLayout;
    @ViewInject(R.id.gesture_volume_layout)
    private ViewGroup gestureVolumeLayout;
    @ViewInject(R.id.gesture_progress_layout)
    private ViewGroup gestureProgressLayout;
    @ViewInject(R.id.player_product_layout)
    private ViewGroup productLayout;
    @ViewInject(R.id.player_probation_tip_layout)
    private ViewGroup probationTipLayout;
    @ViewInject(R.id.player_btn_center_play)
    private ImageView btnCenterPlay;
    @ViewInject(R.id.player_btn_play)
    private ImageButton btnPlay;
    @ViewInject(R.id.player_btn_collect)
    private TextView btnCollect;
    @ViewInject(R.id.player_btn_fullscreen)
    private ImageView btnFullScreen;
    @ViewInject(R.id.player_btn_segment)
    private Button btnSegment;
    @ViewInject(R.id.player_btn_download)
    private TextView btnDownload;
    @ViewInject(R.id.player_title)
    private TextView title;
    @ViewInject(R.id.player_moment_title)
    private TextView momentTitle;
    @ViewInject(R.id.player_probation_text_or)
    private TextView orText;
    @ViewInject(R.id.player_single_product_name)
    private TextView singleProductName;
    @ViewInject(R.id.player_privilege_name)
    private TextView privilegeName;
    @ViewInject(R.id.player_probation_tip)
    private TextView probationTip;
    @ViewInject(R.id.current_time)
    private TextView currentTime;
    @ViewInject(R.id.duration_time)
    private TextView durationTime;
    @ViewInject(R.id.gesture_progress_text)
    private TextView gestureProgressText;
    @ViewInject(R.id.gesture_progress_offset)
    private TextView gestureProgressOffset;
    @ViewInject(R.id.gesture_volume_text)
    private TextView gestureVolumeText;
    @ViewInject(R.id.buffering_text)
    private TextView bufferingText;
    @ViewInject(R.id.network_speed_text)
    private TextView speedText;
    @ViewInject(R.id.gesture_volume_icon)
    private ImageView gestureVolumeIcon;
    @ViewInject(R.id.seekbar)
    private SeekBar seekBar;
    @ViewInject(R.id.view_holder)
    private ViewGroup viewHolder;
    @ViewInject(R.id.img_loading)
    private ImageView img_loading;
    @ViewInject(R.id.segment_gridview)
    private GridView segmentGridView;
    /**
     * Target position in ms, computed by calcGestureProgress during a horizontal drag and applied
     * by onTouch on ACTION_UP; it may go negative and is clamped there.
     */
    private int currentGesturePosition;
    private GestureDetector mGestureDetector;

    private ArrayList<PProduct> products;
    private Context context;
    /**
     * Built once in initPlayer and reused for every source; each new play first goes through
     * stop(), which calls stopPlayback on it.
     */
    private MVideoView mVV;
    private Activity activity;
    private static final String POWER_LOCK_TAG = "VideoPlayer";
    /**
     * EVENT_PLAY is sent to mEventHandler on the background thread, while EVENT_REFRESH and
     * EVENT_BUFFER_CACHE go to the main-thread MyHandler.
     */
    private static final int EVENT_PLAY = 0;
    private static final int EVENT_REFRESH = 1;
    private static final int EVENT_BUFFER_CACHE = 2;
    /**
     * Serves both as the idle time after which the controls auto-hide and as the first delay of
     * the timeout timer.
     */
    private static final int VIEW_TIMEOUT_DEFAULT = 5000;
    /**
     * Last position in ms read by progressRefresh; it feeds the watch history and the resume point
     * used by the reload button.
     */
    private int mCurrentPosition;
    /**
     * URL or file path of the current source; when it is null or empty, EVENT_PLAY does nothing
     * and the play/pause button ignores clicks.
     */
    private String mVideoSource;
    private PowerManager.WakeLock mWakeLock = null;
    private ConfigKeep keep;
    /**
     * True from the start of a seek-bar drag until onSeekComplete, so that progressRefresh does
     * not overwrite the thumb while the user drags or the player seeks.
     */
    private boolean isSeeking = false;
    /**
     * Follows device orientation through onConfigurationChanged, and is forced to true for local
     * files in setViewVisibility.
     */
    private boolean isFullScreen = false;
    private Timer mTimer, viewTimeoutTimer;
    private Content content = null;
    private com.torvevo.pandatv.bean.Segment segment;
    private Channel channel;
    private VodActivity vodActivity;
    /**
     * Index of the playing segment in content.getSegments(); OnCompletionWithParam uses it to pick
     * the next episode.
     */
    private int segmentIndex = 0;
    private HistoryHandler historyHandler;
    private SegmentAdapter segmentAdapter;
    private OnSegmentChangeListener onSegmentChangeListener;
    public PayDialog.OnPayResultListener onPayResultListener;
    private OnPlayCompletionListener onPlayCompletionListener;
    /**
     * MyHandler created on the thread that runs init(), which for a view is the main thread;
     * player callbacks and timer threads post their UI work through it.
     */
    private Handler handler;
    private BVideoViewListener mVideoViewListener;
    private HandlerThread mHandlerThread;
    private EventHandler mEventHandler;
    /**
     * Set to PREPARING by EVENT_PLAY, to PREPARED by onPrepared and back to IDLE by onError and
     * onCompletion; EVENT_PLAY will not start a new path until it reads IDLE.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Resume position in ms that EVENT_PLAY seeks to once and then resets to 0, so later plays of
     * the same source start from the beginning.
     */
    private int mLastPos = 0;
    /**
     * Monitor that guards mPlayerStatus across threads: EVENT_PLAY waits on it, and the error and
     * completion callbacks notify it after setting IDLE.
     */
    private final Object SYNC_Playing = new Object();
    /**
     * Tracker sessions created by play() for the current source: vodPlay for VOD, livePlay for
     * live and review, and neither for local files; every state report first checks which one
     * matches the current type.
     */
    private VodPlay vodPlay;
    private LivePlay livePlay;

    /**
     * Applies the panel layout for the current type and screen mode. VOD shows the segment button
     * only for multi-segment content and the left panel only in fullscreen. Live hides the seek
     * bar and both side panels. Local forces fullscreen, hides the fullscreen toggle and fills the
     * parent. Review keeps the seek bar.
     */
    private void setViewVisibility() {
        try {
            if (isVod()) {
                if (content != null) {
                    if (content.isMultiple()) {
                        btnSegment.setVisibility(VISIBLE);
                    } else {
                        btnSegment.setVisibility(GONE);
                        rightLayout.setVisibility(GONE);
                    }
                }
                //普通播放界面
                if (isFullScreen) {
                    leftLayout.setVisibility(VISIBLE);
                } else {
                    leftLayout.setVisibility(GONE);
                    rightLayout.setVisibility(GONE);
                }
            } else if (isLive()) {
                //类型为直播
                btnSegment.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
                leftLayout.setVisibility(GONE);
                seekBar.setVisibility(GONE);
            } else if (isLocal()) {
                //类型为本地视频
                isFullScreen = true;
                btnSegment.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
                leftLayout.setVisibility(GONE);
                btnFullScreen.setVisibility(GONE);
                bottomLayout.setVisibility(VISIBLE);
                hideStatusBar();
                setPlayerViewFill();
            } else if (isReview()) {
                //类型为直播回看
                seekBar.setVisibility(VISIBLE);
                leftLayout.setVisibility(GONE);
                rightLayout.setVisibility(GONE);
                btnSegment.setVisibility(GONE);
            }
            // Runs after the type branch, so the top bar ends up visible exactly when isFullScreen
            // is true, including the value just forced for local files.
            if (isFullScreen) {
                topLayout.setVisibility(VISIBLE);
            } else {
                topLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the adapter on each call and marks and scrolls to the given index; one column is
     * used when content.isZongYi() is true, five otherwise. Any exception, such as a null content,
     * is printed and the grid keeps its old adapter.
     */
    private void initSegmentGridView(int currentSegmentIndex) {
        try {
            if (content.isZongYi()) {
                segmentGridView.setNumColumns(1);
            } else {
                segmentGridView.setNumColumns(5);
            }
            segmentAdapter = new SegmentAdapter(getContext());
            segmentAdapter.setSegments(content.getSegments());
            segmentAdapter.setSelectedPosition(currentSegmentIndex);
            segmentGridView.setSelection(currentSegmentIndex);
            segmentGridView.setOnItemClickListener(this);
            segmentGridView.setAdapter(segmentAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For multi-segment content with a segment, joins both titles with a space, e.g. "Show" and
     * "Ep 3" give "Show Ep 3"; otherwise only the content title is shown.
     */
    private void setTitle() {
        try {
            if (content.isMultiple() && segment != null) {
                String title = content.getTitle() + " " + segment.getTitle();
                setTitle(title);
            } else {
                setTitle(content.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes both the top-bar title and the floating moment title; an empty title is ignored, so
     * setLocalSource(path) leaves the previous title as it was. The moment title fades in only
     * outside fullscreen, but the hide countdown is scheduled either way.
     */
    private void setTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                this.title.setText(title);
                momentTitle.setText(title);
                if (!isFullScreen) {
                    showMomentTitle();
                }
                delayHideMomentTitle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in one field so that delayHideMomentTitle can remove the pending copy before posting
     * again, which makes each new title restart the countdown instead of stacking hides.
     */
    private Runnable hideMomentTitleRunnable = new Runnable() {
        @Override
        public void run() {
            hideMomentTitle();
        }
    };

    /**
     * Only schedules when the moment title is visible; after 6000 ms the runnable fades it out on
     * the main thread.
     */
    private void delayHideMomentTitle() {
        if (momentTitle.getVisibility() != GONE) {
            handler.removeCallbacks(hideMomentTitleRunnable);
            handler.postDelayed(hideMomentTitleRunnable, 6000);
        }
    }

    private void showMomentTitle() {
        if (momentTitle.getVisibility() != VISIBLE) {
            momentTitle.setVisibility(VISIBLE);
            // The fade-in starts 500 ms after the call.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            anim.setStartOffset(500);
            momentTitle.startAnimation(anim);
        }
    }

    private void hideMomentTitle() {
        if (momentTitle.getVisibility() != GONE) {
            momentTitle.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
            momentTitle.setVisibility(GONE);
        }
    }

    /**
     * Only records the source; nothing plays until play() queues EVENT_PLAY, which reads this
     * field on the background thread.
     */
    private void setVideoSource(String url) {
        mVideoSource = url;
    }

    /**
     * Switches to VOD and starts the given content or segment, resuming at lastWatchTime ms. The
     * source is cleared before the paywall check, so when paid content returns early no stale URL
     * remains for the play button. Download is offered only for content that is both downloadable
     * and free. After the source is chosen, visibility is applied, playback is queued, history
     * saved and a play stat counted.
     */
    public void setContent(Content content, Segment segment, int lastWatchTime) {
        try {
            this.type = TYPE.VOD;
            this.content = content;
            this.segment = segment;
            this.mLastPos = lastWatchTime;
            setVideoSource(null);
            setTitle();
            if (content.isAllowDownload() && content.isFree()) {
                btnDownload.setVisibility(VISIBLE);
            } else {
                btnDownload.setVisibility(GONE);
            }
            // Paid content that cannot be played shows the products; with a probation time it
            // still plays and shows the tip, and progressRefresh stops it once the limit is
            // reached.
            if (!content.isFree()) {
                PlayPower playPower = content.getPlayPower();
                if (playPower != null && !playPower.canPlay()) {
                    setProduct(content.getPrivilegeProducts(), content.getSingleProduct());
                    // A probation time of 0 means no free preview: playback is stopped and only
                    // the purchase panel shows, so nothing below runs.
                    if (playPower == null || playPower.getProbationTime() == 0) {
                        stop();
                        probationTip.setVisibility(INVISIBLE);
                        productLayout.setVisibility(VISIBLE);
                        return;
                    }
                    probationTipLayout.setVisibility(VISIBLE);
                    probationTip.setVisibility(VISIBLE);
                    productLayout.setVisibility(GONE);
                    // Fills the tip with the minute count from getProbationTimeMS's counterpart
                    // getProbationTime(), e.g. 5 gives a five-minute free-preview message.
                    probationTip.setText("您可以免费观看前" + playPower.getProbationTime() + "分钟");
                } else {
                    probationTipLayout.setVisibility(GONE);
                    productLayout.setVisibility(GONE);
                }
            } else {
                probationTipLayout.setVisibility(GONE);
                productLayout.setVisibility(GONE);
            }
            // A multi-segment content needs a non-null segment here; its URL becomes the source
            // and its index selects the grid entry. Otherwise the content's own URL is used.
            if (content.isMultiple()) {
                setVideoSource(segment.getPlayUrl());
                segmentIndex = content.indexOfSegment(segment);
                initSegmentGridView(segmentIndex);
            } else {
                setVideoSource(content.getPlayUrl());
            }
            // Visibility is applied only after type and content are set, because setViewVisibility
            // reads both.
            setViewVisibility();
            play();
            addOrUpdateHistory();
            StatHandler.count(StatHandler.StatOp.play, content.getId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty title, which setTitle ignores, so the title shown before stays in place.
     */
    public void setLocalSource(String localVideoPath) {
        setLocalSource("", localVideoPath);
    }

    /**
     * 设置视频源 本地视频
     */
    public void setLocalSource(String title, String localVideoPath) {
        try {
            this.type = TYPE.LOCAL;
            setTitle(title);
            setVideoSource(localVideoPath);
            setViewVisibility();
            play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a bare live URL with no paywall check; the channel field keeps whatever value it had,
     * and createLivePlay will describe the session from it.
     */
    public void setLiveSource(String liveUrl, String channelName) {
        try {
            this.type = TYPE.LIVE;
            setTitle(channelName);
            setVideoSource(liveUrl);
            setViewVisibility();
            play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live playback for a channel; a null channel does nothing. A paid channel that cannot be
     * played shows the products and stops without any probation preview here. Otherwise the first
     * stream's URL is played, and a channel with no streams only shows a toast.
     */
    public void setLiveSource(Channel channel) {
        if (channel != null) {
            try {
                this.type = TYPE.LIVE;
                this.channel = channel;
                setTitle(channel.getName());
                if (!channel.isFree()) {
                    PlayPower playPower = channel.getPlayPower();
                    if (playPower != null && !playPower.canPlay()) {
                        setProduct(channel.getPrivilegeProducts(), channel.getSingleProduct());
                        stop();
                        probationTip.setVisibility(INVISIBLE);
                        productLayout.setVisibility(VISIBLE);
                        return;
                    }
                    probationTipLayout.setVisibility(GONE);
                    productLayout.setVisibility(GONE);
                } else {
                    probationTipLayout.setVisibility(GONE);
                    productLayout.setVisibility(GONE);
                }
                setViewVisibility();
                if (channel.getStreams() != null && channel.getStreams().size() > 0) {
                    String playUrl = channel.getStreams().get(0).getPlayURL();
                    setVideoSource(playUrl);
                    play();
                } else {
                    ToastUtils.showToast("没有直播地址");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setReviewSource(Channel channel, String url, String title) {
        setReviewSource(channel, url, title, 0);
    }

    /**
     * seekTo is a position in ms that becomes mLastPos, so EVENT_PLAY seeks there once after
     * setting the path; the two-argument form passes 0 to start at the beginning.
     */
    public void setReviewSource(Channel channel, String url, String title, int seekTo) {
        try {
            this.type = TYPE.REVIEW;
            this.channel = channel;
            this.mLastPos = seekTo;
            setTitle(title);
            setVideoSource(url);
            setViewVisibility();
            play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private static final String APPID = "YOUR_TRACKER_APP_ID";
    private static final String ACCOUNT_ID = "YOUR_TRACKER_ACCOUNT_ID";

    /**
     * Runs first in init(), before the context field is assigned, so it uses the parameter. The
     * chip is reported as "android" plus the OS release string, and the manufacturer field gets
     * Build.DEVICE.
     */
    private void initVideoTracker(Context context) {
        tracker = VideoTracker.getInstance(APPID, ACCOUNT_ID, context);
        VideoTracker.setChip("android" + Build.VERSION.RELEASE);
        VideoTracker.setDevice("android");
        VideoTracker.setMfrs(Build.DEVICE);
    }

    private VideoTracker tracker;

    /**
     * Reads the content field and the current mVideoSource, so play() must be called after the
     * source is set; the provider lets the tracker poll frame rate, bitrate and position during
     * playback.
     */
    private VodPlay createVodPlay() {
        VideoInfo videoInfo = createVideoInfo(content);
        videoInfo.VideoUrl = mVideoSource;
        return tracker.newVodPlay(videoInfo, iVodInfoProvider);
    }

    /**
     * Describes the session using the channel field as last set by setLiveSource(Channel) or
     * setReviewSource, together with the current mVideoSource.
     */
    private LivePlay createLivePlay() {
        VideoInfo videoInfo = createVideoInfo(channel);
        videoInfo.VideoUrl = mVideoSource;
        return tracker.newLivePlay(videoInfo, iLiveInfoProvider);
    }

    /**
     * Polled by the tracker; frame rate and bitrate are static MVideoView values and are read only
     * once mVV exists, otherwise 0.
     */
    private IVodInfoProvider iVodInfoProvider = new IVodInfoProvider() {
        @Override
        public double getFramesPerSecond() {
            double result = 0;
            if (mVV != null) {
                result = MVideoView.getFrameRate();
            }
            return result;
        }

        @Override
        public double getBitrate() {
            double result = 0;
            if (mVV != null) {
                result = MVideoView.getABitRateKb();
            }
            return result;
        }

        @Override
        public double getPosition() {
            double ms = 0;
            try {
                // Converts ms to seconds after adding 10 ms, e.g. 4990 ms gives 5.0 s; any
                // exception, such as a null mVV, reports 0.
                double position = (mVV.getCurrentPosition() + 10) / 1000.0;
                ms = get2Double(position);
            } catch (Exception e) {
                e.printStackTrace();
                ms = 0;
            }
            return ms;
        }

        public double get2Double(double value) {
            // Locale.US symbols keep '.' as the decimal separator, so the formatted text always
            // parses back as a Double even where the device locale uses a comma.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            return new Double(df.format(value).toString());
        }
    };


    /**
     * Same rate readings as the VOD provider; a live session reports no position.
     */
    private ILiveInfoProvider iLiveInfoProvider = new ILiveInfoProvider() {
        @Override
        public double getFramesPerSecond() {
            double result = 0;
            if (mVV != null) {
                result = MVideoView.getFrameRate();
            }
            return result;
        }

        @Override
        public double getBitrate() {
            double result = 0;
            if (mVV != null) {
                result = MVideoView.getABitRateKb();
            }
            return result;
        }
    };

    /**
     * The channel id becomes the video id, and the channel name fills the name, original name and
     * TV channel fields.
     */
    private VideoInfo createVideoInfo(Channel channel) {
        VideoInfo info = new VideoInfo(String.valueOf(channel.getId()));
        info.VideoName = channel.getName();
        info.VideoOriginalName = channel.getName();
        info.VideoTVChannel = channel.getName();
        info.VideoWebChannel = channel.getVideoWebChannel();
        L.i(TAG, "Channel VideoWebChannel:" + info.VideoWebChannel);
        return addExtendProperty(info);
    }

    /**
     * The content id becomes the video id; the tag is the column name only when the content has a
     * column.
     */
    private VideoInfo createVideoInfo(Content content) {
        VideoInfo info = new VideoInfo(String.valueOf(content.getId()));
        info.VideoName = content.getTitle();
        info.VideoOriginalName = content.getTitle();
        info.VideoWebChannel = content.getVideoWebChannel();
        L.i(TAG, "Content VideoWebChannel:" + info.VideoWebChannel);
        if (content.getColumn() != null) {
            info.VideoTag = content.getColumn().getName();
        }
        return addExtendProperty(info);
    }


    /**
     * Properties 1 to 3 are the app name plus "_Android", that text plus "_" and the version name,
     * and the network type label. Properties 4 to 7 are set only for a logged-in user: a login
     * marker, a paying-member marker for charge users, the gender and the birthday prefix. Only a
     * missing resource is caught here; other exceptions reach the caller.
     */
    private VideoInfo addExtendProperty(VideoInfo info) {
        try {
            String extendProperty1 = getResources().getString(R.string.app_name) + "_Android";
            String extendProperty2 = extendProperty1 + "_" + Utils.getVersionName(context);
            String extendProperty3 = HttpUtils.getNetworkType(context).getLabel();
            info.extendProperty1 = extendProperty1;
            info.extendProperty2 = extendProperty2;
            info.extendProperty3 = extendProperty3;

            User user = User.getInstance();
            if (User.isAlreadyLogined()) {
                info.extendProperty4 = "会员登录";
                if (user.isChargeUser()) {
                    info.extendProperty5 = "付费会员";
                }
                // A gender text containing the male or female character is reduced to that single
                // character; any other non-empty value is passed on as it is.
                String gender = user.getGender();
                if (!TextUtils.isEmpty(gender)) {
                    if (gender.contains("男")) {
                        info.extendProperty6 = "男";
                    } else if (gender.contains("女")) {
                        info.extendProperty6 = "女";
                    } else {
                        info.extendProperty6 = user.getGender();
                    }
                }
                String bir = user.getBirthday();
                if (!TextUtils.isEmpty(bir)) {
                    // Keeps only the text before the first hyphen of the birthday, if it has one.
                    int hyphenIndex = bir.indexOf("-");
                    if (hyphenIndex >= 0) {
                        bir = bir.substring(0, hyphenIndex);
                    }
                    info.extendProperty7 = bir;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Picks which controls setViewVisibility shows, which tracker session is used (VOD uses
     * vodPlay, LIVE and REVIEW use livePlay, LOCAL none) and whether paywall and history logic
     * apply.
     */
    enum TYPE {
        VOD, LIVE, REVIEW, LOCAL
    }

    /**
     * Each public source setter assigns this first, before anything that reads it.
     */
    private TYPE type = TYPE.VOD;

    private boolean isVod() {
        return type == TYPE.VOD;
    }

    private boolean isLive() {
        return type == TYPE.LIVE;
    }

    private boolean isReview() {
        return type == TYPE.REVIEW;
    }

    private boolean isLocal() {
        return type == TYPE.LOCAL;
    }

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }


    /**
     * Every constructor funnels into init(), so the player is fully wired whichever way it is
     * inflated or created.
     */
    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public void setVodActivity(VodActivity vodActivity) {
        this.vodActivity = vodActivity;
    }

    /**
     * The order matters: the layout must be inflated before injection, and injection must run
     * before initPlayer adds the surface to viewHolder and before img_loading is used. The context
     * is cast to Activity, so a non-Activity context throws, the exception is printed, and every
     * later step is skipped.
     */
    private void init(Context context) {
        try {
            initVideoTracker(context);
            this.context = context;
            this.activity = (Activity) context;
            // Created before anything can post to it; the weak reference lets queued messages be
            // dropped once the activity is gone.
            this.handler = new MyHandler(activity);
            this.keep = new ConfigKeep(context);
            historyHandler = new HistoryHandler(getContext());
            LayoutInflater.from(context).inflate(R.layout.video_player, this);
            ViewUtils.inject(this);
            mGestureDetector = new GestureDetector(context, onGestureListener);
            setLongClickable(true);
            setOnTouchListener(this);
            // Started before initPlayer, so mEventHandler exists by the time any setter calls
            // play().
            initPlayerEventHandlerThread();
            newWakeLock();
            initPlayer();
            // Starts the auto-hide checks and records the current time as the last interaction.
            startViewTimeoutCheckTimer();
            img_loading.setBackgroundResource(R.drawable.video_loading);
            // 获取ImageView上的动画背景
            final AnimationDrawable animationDrawable = (AnimationDrawable) img_loading.getBackground();
            // 通过OnPreDrawListener监听ImageView的VIewTree
            ViewTreeObserver.OnPreDrawListener preDrawListener =
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // 开始播放帧动画
                            animationDrawable.start();
                            // Returning true lets drawing go ahead; the listener stays registered,
                            // so start() runs before every draw, which does not restart an
                            // AnimationDrawable that is already running.
                            return true;
                        }
                    };
            img_loading.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touching the segment grid counts as interaction so the auto-hide timer does not close it
     * mid-scroll; returning false lets the grid still handle the touch.
     */
    @OnTouch(R.id.segment_gridview)
    public boolean onSegmentGridViewTouch(View v, MotionEvent event) {
        resetLastShowTime();
        return false;
    }

    /**
     * A screen-bright lock that keeps the screen on while playing; onLifeCycleResume acquires it
     * and onLifeCycleStop releases it.
     */
    private void newWakeLock() {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, POWER_LOCK_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EVENT_PLAY may block on SYNC_Playing until the previous stream reports idle, so it runs on
     * this dedicated thread instead of the main thread.
     */
    private void initPlayerEventHandlerThread() {
        try {
            mHandlerThread = new HandlerThread("PlayerEventHandlerThread");
            mHandlerThread.start();
            mEventHandler = new EventHandler(mHandlerThread.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayer() {
        try {
            mVV = new MVideoView(getContext());
            mVV.showCacheInfo(false);// 显示网络状态
            mVV.setKeepScreenOn(true);
            mVV.setDecodeMode(1);
            mVV.setVideoScalingMode(1);

            // Added inside viewHolder so the surface sits beneath the overlay panels inflated from
            // the layout.
            viewHolder.addView(mVV);
            // One listener object receives every player callback, so all status and overlay
            // changes are handled in BVideoViewListener.
            mVideoViewListener = new BVideoViewListener();
            mVV.setOnPreparedListener(mVideoViewListener);
            mVV.setOnCompletionListener(mVideoViewListener);
            mVV.setOnCompletionWithParamListener(mVideoViewListener);
            mVV.setOnErrorListener(mVideoViewListener);
            mVV.setOnInfoListener(mVideoViewListener);
            mVV.setOnNetworkSpeedListener(mVideoViewListener);
            mVV.setOnPlayingBufferCacheListener(mVideoViewListener);
            mVV.setOnSeekCompleteListener(mVideoViewListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread once a second via EVENT_REFRESH, and only while prepared, playing
     * and not seeking. For VOD and live it enforces the probation preview: the content's play
     * power is used when present, else the channel's, and once the position in ms reaches
     * getProbationTimeMS() playback stops and the purchase panel shows, e.g. 300500 against a
     * limit of 300000.
     */
    private void progressRefresh() {
        try {
            if (isPlaying() && !isSeeking) {
                int duration;
                mCurrentPosition = mVV.getCurrentPosition();
                if (isVod() || isLive()) {
                    PlayPower playPower = null;
                    if (content != null) {
                        playPower = content.getPlayPower();
                    }
                    if (playPower == null && channel != null) {
                        playPower = channel.getPlayPower();
                    }
                    if (playPower != null && playPower.cannotPlay()) {
                        if (mCurrentPosition >= playPower.getProbationTimeMS()) {
                            stop();
                            productLayout.setVisibility(VISIBLE);
                            ToastUtils.showToast("试看时间已到");
                        }
                    }
                }
                // The seek bar's max is the duration in ms, so its progress and seekTo share the
                // same unit.
                duration = mVV.getDuration();
                currentTime.setText(Utils.formatTime(mCurrentPosition));
                durationTime.setText(Utils.formatTime(duration));
                seekBar.setMax(duration);
                seekBar.setProgress(mCurrentPosition);
                // A tick that gets this far means playback is running, so any error layout or
                // centre play button left over is cleared.
                hideErrorLayout();
                hideMiddleResumeBtn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any previous timer first so only one ticks; the task fires at once and then every
     * 1000 ms, and it only posts EVENT_REFRESH so the UI work runs on the main thread.
     */
    private void startRefreshProgressTimer() {
        try {
            cancelRefreshProgressTimer();
            mTimer = new Timer("ProgressTimer");
            mTimer.schedule(new RefreshProgressTask(), 0, 1000L);
            log("startRefreshProgressTimer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startRefreshProgressTimer always
     * builds a new one.
     */
    private void cancelRefreshProgressTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            log("cancelRefreshProgressTimer");
        }
    }

    /**
     * From API 18, quitSafely lets messages already due finish while dropping later ones; older
     * versions fall back to quit(), which drops everything pending.
     */
    @TargetApi(18)
    private void cancelPlayerEventThread() {
        try {
            if (mHandlerThread != null) {
                log("cancelPlayerEventThread");
                if (Build.VERSION.SDK_INT >= 18) {
                    mHandlerThread.quitSafely();
                } else {
                    mHandlerThread.quit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false until onPrepared has run, without asking mVV.
     */
    private boolean isPlaying() {
        return isPrepared() ? mVV.isPlaying() : false;
    }

    private boolean isPrepared() {
        return mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED;
    }

    private boolean isIdle() {
        return mPlayerStatus == PLAYER_STATUS.PLAYER_IDLE;
    }

    /**
     * Stops the current stream first; onClickPlayOrPause and the reload button call play(false) to
     * skip that.
     */
    private boolean play() {
        return play(true);
    }

    /**
     * Returns true only when EVENT_PLAY was queued. Non-local sources are refused when the
     * ConfigKeep setting forbids mobile data and the network is mobile, with a toast, or when
     * there is no network at all, without a message. The tracker session is created before queuing
     * so EVENT_PLAY can report preparing on it.
     */
    private boolean play(boolean isStopPlayBefore) {
        boolean isAllowPlay;
        boolean isExecSuccess = false;
        if (isStopPlayBefore) {
            stop();
        }
        isAllowPlay = keep.isAllowPlay(true);
        if (!isAllowPlay && !isLocal() && HttpUtils.getNetworkType(context) == NetworkType.MOBILE) {
            ToastUtils.showToast("已设置为2G/3G/4G下不允许播放");
        } else if (!HttpUtils.isNetworkConnected(context) & !isLocal()) {
            // no network and not a local file: nothing to play
        } else {
            if (isVod()) {
                vodPlay = createVodPlay();
            } else if (isLive() || isReview()) {
                livePlay = createLivePlay();
            }
            mEventHandler.sendEmptyMessage(EVENT_PLAY);
            isExecSuccess = true;
        }
        return isExecSuccess;
    }

    /**
     * Ends the tracker session that matches the current type, stops the surface, hides buffering
     * and resets the time labels and seek bar to zero.
     */
    public void stop() {
        if (vodPlay != null && isVod()) {
            vodPlay.endPlay();
        } else if (livePlay != null && (isLive() || isReview())) {
            livePlay.endPlay();
        }
        mVV.stopPlayback();
        hideBufferingLayout();
        resetInfo();
    }

    /**
     * Pauses the surface and reports the paused state to the session matching the type; with no
     * mVV it does nothing.
     */
    public void pause() {
        if (mVV != null) {
            mVV.pause();
            if (vodPlay != null && isVod()) {
                vodPlay.onStateChanged("paused");
            } else if (livePlay != null && (isLive() || isReview())) {
                livePlay.onStateChanged("paused");
            }
        }
    }

    /**
     * Mirrors pause(): resumes the surface and reports playing to the matching session.
     */
    public void resume() {
        if (mVV != null) {
            mVV.resume();
            if (vodPlay != null && isVod()) {
                vodPlay.onStateChanged("playing");
            } else if (livePlay != null && (isLive() || isReview())) {
                livePlay.onStateChanged("playing");
            }
        }
    }

    private void resetInfo() {
        try {
            currentTime.setText("00:00");
            durationTime.setText("00:00");
            seekBar.setMax(0);
            seekBar.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening the purchase panel stops playback so the preview cannot continue behind it.
     */
    @OnClick(R.id.player_btn_buy)
    public void onClickBuy(View v) {
        stop();
        probationTip.setVisibility(INVISIBLE);
        productLayout.setVisibility(VISIBLE);
    }

    /**
     * Requires login; the event label is the content title, else the channel name. The privilege
     * screen receives the list stored by setProduct, which stays as it was if no list was ever
     * given.
     */
    @OnClick(R.id.player_privilege_name)
    public void onClickPrivilegeName(View v) {
        if (User.isAlreadyLogined()) {
            String label = "";
            if (content != null) {
                label = content.getTitle();
            } else if (channel != null) {
                label = channel.getName();
            }
            TrackEventHandler.trackEvent("熊猫特权", "", label, context);
            OpenHandler.openPrivilegeActivity(activity, products, 1);
        } else {
            ToastUtils.showToast("请先登录");
            if (activity != null) {
                OpenHandler.openLoginActivity(activity, 1);
            }
        }
    }

    /**
     * Requires login and leaves fullscreen first; the product comes from the tag set in
     * setProduct, and a missing tag does nothing.
     */
    @OnClick(R.id.player_single_product_name)
    public void onClickSingleProductName(View v) {
        if (User.isAlreadyLogined()) {
            if (isFullScreen == true) {
                cancelFullScreen();
            }
            SingleProduct product = (SingleProduct) v.getTag();
            if (product != null) {
                String label = "";
                if (content != null) {
                    label = content.getTitle();
                } else if (channel != null) {
                    label = channel.getName();
                }
                TrackEventHandler.trackEvent(product.getName(), "", label, context);
                OpenHandler.openPayDialog(activity, product, content, channel, onPayResultListener);
            }
        } else {
            ToastUtils.showToast("请先登录");
            if (activity != null) {
                OpenHandler.openLoginActivity(activity, 1);
            }
        }
    }


    public PayDialog.OnPayResultListener getOnPayResultListener() {
        return onPayResultListener;
    }

    public void setOnPayResultListener(PayDialog.OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;
    }

    /**
     * In fullscreen for a non-local source this only rotates back to portrait; otherwise it
     * finishes the host activity.
     */
    @OnClick(R.id.player_btn_back)
    public void onClickBack(View v) {
        try {
            if (isFullScreen == true && !isLocal()) {
                cancelFullScreen();
            } else {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.player_btn_fullscreen)
    public void onClickFullscreen(View v) {
        if (isFullScreen == true) {
            cancelFullScreen();
        } else {
            setFullScreen();
        }
    }

    private boolean isEmptyVideoSource() {
        return TextUtils.isEmpty(mVideoSource);
    }

    /**
     * Does nothing while the source is empty or the player is still preparing. Playing pauses;
     * prepared but paused resumes; idle restarts with play(false) so the stop step is skipped.
     * Each branch sets the centre button and the play/pause icon to match.
     */
    @OnClick({R.id.player_btn_center_play, R.id.player_btn_play})
    public void onClickPlayOrPause(View v) {
        try {
            if (!isEmptyVideoSource()) {
                if (isPlaying()) {
                    pause();
                    btnCenterPlay.setVisibility(VISIBLE);
                    btnPlay.setBackgroundResource(R.drawable.btn_player_play);
                } else if (isPrepared()) {
                    resume();
                    btnCenterPlay.setVisibility(GONE);
                    btnPlay.setBackgroundResource(R.drawable.btn_player_pause);
                } else if (isIdle()) {
                    play(false);
                    btnCenterPlay.setVisibility(GONE);
                    btnPlay.setBackgroundResource(R.drawable.btn_player_pause);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the collection through CollectHandler and swaps the icon only in the completion
     * callback; without login it opens the login screen, and only when vodActivity was set.
     */
    @OnClick(R.id.player_btn_collect)
    public void onClickCollect(View v) {
        try {
            if (content != null) {
                User user = User.getInstance();
                if (user.isLogined()) {
                    if (content.isIscollected()) {
                        CollectHandler.deleteContentCollection(content, content.getId() + "", new com.torvevo.pandatv.ui.handler.Callback() {
                            @Override
                            public void onComplete() {
                                Drawable topDrawable = getResources().getDrawable(R.drawable.icon_collect);
                                topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                                btnCollect.setCompoundDrawables(null, topDrawable, null, null);
                            }
                        });
                    } else {
                        CollectHandler.addContentCollection(content, 0, new com.torvevo.pandatv.ui.handler.Callback() {
                            @Override
                            public void onComplete() {
                                try {
                                    Drawable topDrawable = getResources().getDrawable(R.drawable.icon_collected);
                                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                                    btnCollect.setCompoundDrawables(null, topDrawable, null, null);
                                    TrackEventHandler.trackEvent(content.getTitle(), "收藏", content.getColumn().getName(), vodActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    if (vodActivity != null) {
                        OpenHandler.openLoginActivity(vodActivity);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the current segment for multi-segment content, otherwise the whole content; the
     * event label is the segment title or the column name.
     */
    @OnClick(R.id.player_btn_download)
    public void onClickDownload(View v) {
        try {
            if (content != null) {
                DownloadHandler handler = new DownloadHandler(getContext());
                if (content.isMultiple() && segment != null) {
                    handler.download(segment);
                    TrackEventHandler.trackEvent("", "下载", segment.getTitle(), context);
                } else {
                    handler.download(content);
                    TrackEventHandler.trackEvent("", "下载", content.getColumn().getName(), context);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The column name is stored as the content's origin before the share dialog opens.
     */
    @OnClick(R.id.player_btn_share)
    public void onClickShare(View v) {
        if (content != null) {
            if (content.getColumn() != null) {
                content.setComeFrom(content.getColumn().getName());
            }
            ShareDialogFragment dialog = new ShareDialogFragment(context, content);
            dialog.show();
        }
    }

    /**
     * Counts as interaction so the auto-hide timer restarts, then toggles the episode panel.
     */
    @OnClick(R.id.player_btn_segment)
    public void onClickSegment(View v) {
        resetLastShowTime();
        if (isShowRigthLayout()) {
            hideRightLayout(true);
        } else {
            showRightLayout(true);
        }
    }

    /**
     * Resumes from the last position seen by progressRefresh; play(false) skips the stop, and the
     * error layout is hidden only when playback was actually queued.
     */
    @OnClick(R.id.bt_reload_video)
    public void onClickReloadVideo(View v) {
        mLastPos = mCurrentPosition;
        boolean isExecSuccess = play(false);
        if (isExecSuccess) {
            hideErrorLayout();
        }
    }

    /**
     * When both arguments are null only the "or" label is hidden and the other labels keep their
     * state. A non-null list is stored for the privilege click, a single product is stored as the
     * label's tag, and "or" appears only when both exist.
     */
    public void setProduct(ArrayList<PProduct> products, SingleProduct singleProduct) {
        if (products == null && singleProduct == null) {
            orText.setVisibility(GONE);
        } else {
            if (products != null) {
                this.products = products;
                privilegeName.setText("熊猫特权");
                privilegeName.setVisibility(VISIBLE);
            } else {
                privilegeName.setVisibility(GONE);
            }
            if (singleProduct != null) {
                singleProductName.setText(singleProduct.getName());
                singleProductName.setVisibility(VISIBLE);
                singleProductName.setTag(singleProduct);
            } else {
                singleProductName.setVisibility(GONE);
            }
            if (products != null && singleProduct != null) {
                orText.setVisibility(VISIBLE);
            } else {
                orText.setVisibility(GONE);
            }
        }
    }

    /**
     * Called from the player callback; the percent rides in arg1 so MyHandler can set the label on
     * the main thread.
     */
    private void sendBufferCache(int percent) {
        log("sendBufferCache " + percent);
        Message msg = handler.obtainMessage();
        msg.arg1 = percent;
        msg.what = EVENT_BUFFER_CACHE;
        handler.sendMessage(msg);
    }

    private void setBufferCache(int percent) {
        bufferingText.setText("正在缓冲" + percent + "% , 请稍候");
    }

    /**
     * Updates only while the buffering layout is shown; the text is set on the main thread.
     */
    private void setNetworkSpeedText(final String speed) {
        if (isShowBufferingLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    speedText.setText(speed);
                }
            });
        }
    }

    public OnSegmentChangeListener getOnSegmentChangeListener() {
        return onSegmentChangeListener;
    }

    public void setOnSegmentChangeListener(OnSegmentChangeListener onSegmentChangeListener) {
        this.onSegmentChangeListener = onSegmentChangeListener;
    }

    public OnPlayCompletionListener getOnPlayCompletionListener() {
        return onPlayCompletionListener;
    }

    public void setOnPlayCompletionListener(OnPlayCompletionListener onPlayCompletionListener) {
        this.onPlayCompletionListener = onPlayCompletionListener;
    }

    @Override
    public void onLifeCycleCreate() {
        log("onLifeCycleCreate");
    }

    @Override
    public void onLifeCycleStart() {
        log("onLifeCycleStart");
    }

    /**
     * Takes the wake lock, recomputes the portrait height and tells the active tracker session the
     * player is visible again.
     */
    @Override
    public void onLifeCycleResume() {
        log("onLifeCycleResume");
        try {
            acquireWakeLock();
            setPlayerViewHeight();
            if (vodPlay != null && isVod()) {
                vodPlay.setVisibility(true);
            } else if (livePlay != null && (isLive() || isReview())) {
                livePlay.setVisibility(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only if playing and switches the icon to play, saves history at the last refreshed
     * position, and marks the tracker session as not visible.
     */
    @Override
    public void onLifeCyclePause() {
        log("onLifeCyclePause");
        try {
            if (isPlaying()) {
                pause();
                btnPlay.setBackgroundResource(R.drawable.btn_player_play);
            }
            addOrUpdateHistory();
            if (vodPlay != null && isVod()) {
                vodPlay.setVisibility(false);
            } else if (livePlay != null && (isLive() || isReview())) {
                livePlay.setVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // History is also saved when the view's state is saved.
        addOrUpdateHistory();
        return super.onSaveInstanceState();
    }

    /**
     * Releases the wake lock and drops every pending post and message on the main handler,
     * including the delayed title hide and the tracker metadata report.
     */
    @Override
    public void onLifeCycleStop() {
        log("onLifeCycleStop");
        try {
            releaseWakeLock();
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both timers and the event thread before stopping playback, so a queued EVENT_PLAY may
     * be discarded instead of starting a stream.
     */
    @Override
    public void onLifeCycleDestroy() {
        log("onLifeCycleDestroy");
        try {
            cancelRefreshProgressTimer();
            cancelPlayerEventThread();
            if (viewTimeoutTimer != null) {
                viewTimeoutTimer.cancel();
            }
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves only VOD content that has a title; the position is mCurrentPosition, which can be up
     * to one refresh tick old.
     */
    private void addOrUpdateHistory() {
        try {
            if (isVod() && content != null && !TextUtils.isEmpty(content.getTitle())) {
                historyHandler.addOrUpdateHistory(content, segment, mCurrentPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String s) {
        L.i(TAG, s);
    }


    /**
     * With reference counting off, the isHeld check keeps the lock from being taken twice and one
     * release clears it.
     */
    @SuppressWarnings("deprecation")
    private void acquireWakeLock() {
        try {
            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.setReferenceCounted(false);
                mWakeLock.acquire();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Orientation is what sets fullscreen: the fullscreen and cancel methods only request an
     * orientation and this callback applies it. Portrait restores the status bar, height and icon;
     * landscape hides the bar, fills the parent, swaps the icon and hides the moment title. The
     * view gets this call only when the activity handles orientation changes itself.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log("onConfigurationChanged " + newConfig.orientation);
        try {
            if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
                isFullScreen = false;
                showStatusBar();
                setPlayerViewHeight();
                btnFullScreen.setImageResource(R.drawable.btn_fullscreen);
            } else if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
                isFullScreen = true;
                hideStatusBar();
                setPlayerViewFill();
                btnFullScreen.setImageResource(R.drawable.btn_halfscreen);
                hideMomentTitle();
            }
            setViewVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the current-time label on the thumb during drags as well as playback; only user
     * changes count as interaction.
     */
    @OnProgressChanged(R.id.seekbar)
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTime.setText(Utils.formatTime(progress));
        if (fromUser) {
            resetLastShowTime();
        }
    }

    @OnStartTrackingTouch(R.id.seekbar)
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
        resetLastShowTime();
    }

    /**
     * Seeks to the thumb's position in ms; isSeeking is cleared only by onSeekComplete, so refresh
     * stays paused until then.
     */
    @OnStopTrackingTouch(R.id.seekbar)
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        seekTo(progress);
        if (vodPlay != null && isVod()) {
            vodPlay.onStateChanged("seeking");
        } else if (livePlay != null && (isLive() || isReview())) {
            livePlay.onStateChanged("seeking");
        }
    }

    /**
     * Shows buffering until onSeekComplete hides it.
     */
    private void seekTo(double ms) {
        if (mVV != null) {
            mVV.seekTo(ms);
            showBufferingLayout();
        }
    }

    private boolean isShowErrorLayout() {
        return errorLayout.getVisibility() == VISIBLE;
    }

    /**
     * Visibility is read on the caller's thread but changed through a post, because player
     * callbacks call these helpers off the main thread.
     */
    private void showErrorLayout() {
        if (!isShowErrorLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setVisibility(VISIBLE);
                }
            });
        }
    }

    private void hideErrorLayout() {
        if (isShowErrorLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Showing buffering also hides the centre button and error layout and sets the pause icon,
     * since playback is expected to continue.
     */
    private void showBufferingLayout() {
        if (!isShowBufferingLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    log("bufferingLayout VISIBLE");
                    bufferingLayout.setVisibility(VISIBLE);
                    btnCenterPlay.setVisibility(GONE);
                    errorLayout.setVisibility(GONE);
                    btnPlay.setBackgroundResource(R.drawable.btn_player_pause);
                }
            });
        }
    }

    /**
     * Resets the label to the generic loading text so the next buffering does not show an old
     * percentage.
     */
    private void hideBufferingLayout() {
        if (isShowBufferingLayout()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    log("bufferingLayout GONE");
                    bufferingLayout.setVisibility(GONE);
                    bufferingText.setText("正在加载 , 请稍候");
                }
            });
        }
    }

    private void hideMiddleResumeBtn() {
        if (btnCenterPlay.getVisibility() != View.GONE) {
            btnCenterPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the idle countdown; the bottom bar always shows, the top bar only in fullscreen,
     * and the episode-side panel only in fullscreen VOD.
     */
    private void showControlerView() {
        resetLastShowTime();
        showBottomLayout(true);
        if (isFullScreen) {
            showTopLayout(true);
            if (isVod()) {
                showLeftLayout(true);
            }
        }
    }

    /**
     * Hides all four panels, including the episode panel, so a tap or timeout never leaves that
     * panel open alone.
     */
    private void hideControlerView() {
        hideTopLayout(true);
        hideBottomLayout(true);
        hideLeftLayout(true);
        hideRightLayout(true);
    }

    private boolean isShowRigthLayout() {
        return rightLayout.getVisibility() == VISIBLE;
    }

    private void showRightLayout(boolean animation) {
        if (!isShowRigthLayout()) {
            rightLayout.setVisibility(VISIBLE);
            if (animation) {
                rightLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_right_in));
            }
        }
    }

    private void hideRightLayout(boolean animation) {
        if (isShowRigthLayout()) {
            if (animation) {
                rightLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_right_out));
            }
            rightLayout.setVisibility(GONE);
        }
    }

    private boolean isShowTopLayout() {
        return topLayout.getVisibility() == VISIBLE;
    }

    private void showTopLayout(boolean animation) {
        if (!isShowTopLayout()) {
            if (animation) {
                topLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_up_in));
            }
            topLayout.setVisibility(VISIBLE);
        }
    }

    private void hideTopLayout(boolean animation) {
        if (isShowTopLayout()) {
            if (animation) {
                topLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_up_out));
            }
            topLayout.setVisibility(GONE);
        }
    }

    private boolean isShowLeftLayout() {
        return leftLayout.getVisibility() == VISIBLE;
    }

    private void showLeftLayout(boolean animation) {
        if (!isShowLeftLayout()) {
            if (animation) {
                leftLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_left_in));
            }
            leftLayout.setVisibility(VISIBLE);
        }
    }

    private void hideLeftLayout(boolean animation) {
        if (isShowLeftLayout()) {
            if (animation) {
                leftLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_left_out));
            }
            leftLayout.setVisibility(GONE);
        }
    }

    /**
     * The bottom bar's visibility stands for the whole control overlay in the tap toggle and the
     * auto-hide timer.
     */
    private boolean isShowControlerView() {
        return bottomLayout.getVisibility() == VISIBLE;
    }

    private void showBottomLayout(boolean animation) {
        if (!isShowControlerView()) {
            if (animation) {
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_bottom_in));
            }
            bottomLayout.setVisibility(VISIBLE);
        }
    }

    private void hideBottomLayout(boolean animation) {
        if (isShowControlerView()) {
            if (animation) {
                bottomLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.base_slide_bottom_out));
            }
            bottomLayout.setVisibility(GONE);
        }
    }

    private boolean isShowBufferingLayout() {
        return bufferingLayout.getVisibility() == VISIBLE;
    }

    private void showGestureVolumeLayout() {
        gestureVolumeLayout.setVisibility(VISIBLE);
    }

    private void hideGestureVolumeLayout() {
        gestureVolumeLayout.setVisibility(GONE);
    }

    private void showGestureProgressLayout() {
        gestureProgressLayout.setVisibility(VISIBLE);
    }

    /**
     * Resets the offset label so the next drag does not show the previous one.
     */
    private void hideGestureProgressLayout() {
        gestureProgressLayout.setVisibility(GONE);
        gestureProgressOffset.setText("00:00");
    }

    /**
     * Runs on the timer thread and only posts EVENT_REFRESH, since progressRefresh touches views.
     */
    class RefreshProgressTask extends TimerTask {

        @Override
        public void run() {
            try {
                handler.sendEmptyMessage(EVENT_REFRESH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles EVENT_PLAY on the background looper. It blocks until the previous stream is idle; an
     * interrupt ends the wait and playback proceeds anyway. It then sets the path, applies the
     * pending resume seek, shows buffering, marks PREPARING, starts, and tells the tracker session
     * that preparing has begun.
     */
    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                    if (!TextUtils.isEmpty(mVideoSource)) {
                        synchronized (SYNC_Playing) {
                            // The loop re-checks after each wake, so a notify that arrives while
                            // the status is not yet idle keeps the thread waiting.
                            while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                                try {
                                    SYNC_Playing.wait();
                                    log("wait player status to idle");
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                        log("setVideoPath : " + mVideoSource);
                        mVV.setVideoPath(mVideoSource);
                        // E.g. mLastPos 90000 seeks to 90 s before start; clearing it makes later
                        // plays of the same source start at 0.
                        if (mLastPos > 0) {
                            log("续播 mLastPos :" + mLastPos);
                            seekTo(mLastPos);
                            mLastPos = 0;
                        }
                        showBufferingLayout();
                        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                        mVV.start();
                        if (vodPlay != null && isVod()) {
                            vodPlay.beginPerparing();
                            vodPlay.onStateChanged("preparing");
                        } else if (livePlay != null && (isLive() || isReview())) {
                            livePlay.beginPerparing();
                            livePlay.onStateChanged("preparing");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Player callbacks; view changes from here mostly go through handler posts or the show/hide
     * helpers, which post themselves.
     */
    class BVideoViewListener implements BVideoView.OnPreparedListener, BVideoView.OnCompletionListener,
            BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener,
            BVideoView.OnCompletionWithParamListener, BVideoView.OnNetworkSpeedListener,
            BVideoView.OnSeekCompleteListener {

        /**
         * Marks the player prepared, sizes the view, hides buffering and starts the one-second
         * refresh. A second later, on the main thread, it reads bitrate and frame rate and closes
         * the preparing phase on the tracker session, adding the duration for VOD.
         */
        @Override
        public void onPrepared() {
            try {
                int w = mVV.getVideoWidth();
                int h = mVV.getVideoHeight();
                log("onPrepared w:" + w + "  h:" + h);
                setPlayerViewHeight();
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
                hideBufferingLayout();
                startRefreshProgressTimer();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int Bitrate = MVideoView.getABitRateKb();
                        int FrameRate = (int) MVideoView.getFrameRate();
                        if (vodPlay != null && isVod()) {
                            VodMetaInfo info = new VodMetaInfo();
                            // The ms duration is divided as ints before widening, e.g. 125500
                            // becomes 125.0 seconds.
                            double duration = mVV.getDuration() / 1000;
                            info.videoDuration = duration;
                            info.setBitrateKbps(Bitrate);
                            info.setFramesPerSecond(FrameRate);
                            vodPlay.endPerparing(true, info);
                            vodPlay.onStateChanged("playing");
                            log("点播元数据 duration:" + duration + "  Bitrate:" + Bitrate + "  FrameRate:" + FrameRate);
                        } else if (livePlay != null && (isLive() || isReview())) {
                            LiveMetaInfo info = new LiveMetaInfo();
                            info.setBitrateKbps(Bitrate);
                            info.setFramesPerSecond(FrameRate);
                            livePlay.endPerparing(true, info);
                            livePlay.onStateChanged("playing");
                            log("直播元数据  Bitrate:" + Bitrate + "  FrameRate:" + FrameRate);
                        }
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onInfo(int what, int extra) {
            switch (what) {
                // buffering started
                case 701:
                    if (vodPlay != null && isVod()) {
                        vodPlay.onStateChanged("buffering");
                    } else if (livePlay != null && (isLive() || isReview())) {
                        livePlay.onStateChanged("buffering");
                    }
                    log("onInfo what:" + what + " extra:" + extra);
                    showBufferingLayout();
                    break;
                // buffering finished
                case 702:
                    if (vodPlay != null && isVod()) {
                        vodPlay.onStateChanged("playing");
                    } else if (livePlay != null && (isLive() || isReview())) {
                        livePlay.onStateChanged("playing");
                    }
                    log("onInfo what:" + what + " extra:" + extra);
                    hideBufferingLayout();
                    break;
                default:
                    break;
            }
            // Returning false leaves info events to the player's own handling.
            return false;
        }

        /**
         * Every percent reaches the label; 100 hides the buffering layout and any other value
         * shows it.
         */
        @Override
        public void onPlayingBufferCache(int percent) {
            sendBufferCache(percent);
            if (percent == 100) {
                hideBufferingLayout();
            } else {
                showBufferingLayout();
            }
        }

        /**
         * Reports an error end, swaps buffering for the error layout, and returns the status to
         * idle with a notify so a waiting EVENT_PLAY can proceed; returning true marks the error
         * as handled.
         */
        @Override
        public boolean onError(int what, int extra) {
            log("onError what:" + what + " extra:" + extra);

            if (vodPlay != null && isVod()) {
                vodPlay.onStateChanged("error_end");
            } else if (livePlay != null && (isLive() || isReview())) {
                livePlay.onStateChanged("error_end");
            }

            hideBufferingLayout();
            showErrorLayout();
            synchronized (SYNC_Playing) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
            return true;
        }

        /**
         * Returns the status to idle and wakes a waiting EVENT_PLAY; any follow-up after playback
         * ends is done in OnCompletionWithParam.
         */
        @Override
        public void onCompletion() {
            log("onCompletion");
            synchronized (SYNC_Playing) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
        }

        /**
         * Acts only for param 307, which onTouch also passes when a drag reaches the end. It ends
         * the tracker session; a local file shows a toast and closes the activity; single content
         * goes to notifyPlayCompletion; multi-segment content moves to the next episode on the
         * main thread.
         */
        @Override
        public void OnCompletionWithParam(int param) {
            try {
                log("OnCompletionWithParam=" + param);
                if (param == 307) {
                    if (vodPlay != null && isVod()) {
                        vodPlay.onStateChanged("stopped");
                        vodPlay.endPlay();
                    } else if (livePlay != null && (isLive() || isReview())) {
                        livePlay.onStateChanged("stopped");
                        livePlay.endPlay();
                    }
                    if (isLocal()) {
                        if (activity != null) {
                            ToastUtils.showToast("播放完成");
                            activity.finish();
                        }
                    } else {
                        if (content != null) {
                            if (!content.isMultiple()) {
                                notifyPlayCompletion(content);
                            } else {
                                List<Segment> segments = content.getSegments();
                                if (segments != null) {
                                    int size = segments.size();
                                    if (size != 0) {
                                        //播放下一集
                                        if (segmentIndex + 1 < size) {
                                            segmentIndex = segmentIndex + 1;
                                            segment = segments.get(segmentIndex);
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setVideoSource(segment.getPlayUrl());
                                                    play();
                                                    setTitle();
                                                    segmentGridView.setSelection(segmentIndex);
                                                    segmentAdapter.setSelectedPosition(segmentIndex);
                                                    segmentAdapter.notifyDataSetChanged();
                                                    notifyCurrentSegmentChange();
                                                }
                                            });

                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears isSeeking so progressRefresh resumes, then hides buffering.
         */
        @Override
        public void onSeekComplete() {
            log("onSeekComplete");
            isSeeking = false;
            hideBufferingLayout();
        }

        /**
         * Shows the speed only while buffering is visible, formatted by Utils.byteToKbOrMb with
         * "/s" added.
         */
        @Override
        public void onNetworkSpeedUpdate(int speed) {
            if (isShowBufferingLayout()) {
                String speedS = Utils.byteToKbOrMb(speed) + "/s";
                setNetworkSpeedText(speedS);
            }
        }
    }

    /**
     * Returns true only when it consumed the key by leaving fullscreen; local files never consume
     * it, so the host handles back as usual.
     */
    @Override
    public boolean onClickBackKey() {
        boolean isClick = false;
        if (isFullScreen == true && !isLocal()) {
            cancelFullScreen();
            isClick = true;
        }
        return isClick;
    }

    /**
     * Asks for portrait and lets onConfigurationChanged apply the layout; vodActivity, when set,
     * refreshes its own collect state.
     */
    private void cancelFullScreen() {
        if (vodActivity != null) {
            vodActivity.initCollectState();
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setFullScreen() {
        initCollectState();
        // Sensor landscape accepts either landscape side; the collect icon is synced first so it
        // is correct when the top bar appears.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    private void initCollectState() {
        try {
            if (content != null && btnCollect != null) {
                if (content.isIscollected()) {
                    Drawable topDrawable = getResources().getDrawable(R.drawable.icon_collected);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    btnCollect.setCompoundDrawables(null, topDrawable, null, null);
                } else {
                    Drawable topDrawable = getResources().getDrawable(R.drawable.icon_collect);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    btnCollect.setCompoundDrawables(null, topDrawable, null, null);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used in fullscreen and for local files, where the player fills its parent.
     */
    private void setPlayerViewFill() {
        getLayoutParams().height = LayoutParams.MATCH_PARENT;
    }

    /**
     * Only in portrait: the height is the screen width divided by the aspect ratio. The default is
     * 1.777; a live or review channel with a resolution like "4:3" gives 1.333. E.g. width 1080
     * gives 607 by default or 810 for 4:3, and a bad or zero value keeps the default.
     */
    private void setPlayerViewHeight() {
        try {
            if (!isFullScreen) {
                float ratio = 1.777F;
                if ((isLive() || isReview()) && channel != null) {
                    String videoR = channel.getVideoResolution();
                    if (!TextUtils.isEmpty(videoR)) {
                        String[] array = videoR.split(":");
                        if (array != null && array.length == 2) {
                            String widthText = array[0];
                            String heightText = array[1];
                            int w = 0, h = 0;
                            try {
                                w = Integer.parseInt(widthText);
                                h = Integer.parseInt(heightText);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (w > 0 && h > 0) {
                                ratio = (float) w / h;
                            }
                        }
                    }
                }
                int width = DeviceUtils.getScreenWidth(getContext());
                int height = (int) (width / ratio);
                getLayoutParams().height = height;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideStatusBar() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showStatusBar() {
        try {
            final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On finger up it completes a drag before the detector runs. A progress drag is clamped at 0;
     * a target within 1000 ms of the end is treated as completion, otherwise playback resumes and
     * seeks there. Both gesture overlays close and the flags reset, so the next drag may pick a
     * new axis.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isProgressGesture) {
                    if (currentGesturePosition < 0) {
                        currentGesturePosition = 0;
                    }
                    // dragged to the end: treat it as playback completed
                    if (currentGesturePosition + 1000 >= mVV.getDuration() && mVideoViewListener != null) {
                        mVideoViewListener.OnCompletionWithParam(307);
                    } else {
                        resume();
                        seekTo(currentGesturePosition);
                    }
                }
                hideGestureVolumeLayout();
                hideGestureProgressLayout();
                isProgressGesture = false;
                isVolumeGesture = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Each flag locks a drag to one kind: whichever axis first dominates wins until the finger
     * lifts.
     */
    private boolean isProgressGesture = false;
    private boolean isVolumeGesture = false;

    /**
     * A single tap toggles the whole control overlay; returning false leaves the event unconsumed.
     */
    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isShowControlerView()) {
                hideControlerView();
            } else {
                showControlerView();
            }
            return false;
        }

        // Acts only once prepared. The differences are measured from the touch-down event, so they
        // are totals for the whole drag. A mostly horizontal drag seeks, except for live, and
        // pauses on its first event; a mostly vertical drag changes volume; equal distances do
        // nothing.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            try {
                if (isPrepared()) {
                    int xDiff = (int) (e2.getX() - e1.getX());
                    int yDiff = (int) (e2.getY() - e1.getY());
                    int absX = Math.abs(xDiff);
                    int absY = Math.abs(yDiff);
                    if (absX > absY && !isVolumeGesture) {
                        if (!isLive()) {
                            if (!isProgressGesture) {
                                isProgressGesture = true;
                                showGestureProgressLayout();
                                pause();
                            }
                            calcGestureProgress(xDiff);
                        }
                    } else if (absX < absY && !isProgressGesture) {
                        if (!isVolumeGesture) {
                            isVolumeGesture = true;
                            showGestureVolumeLayout();
                        }
                        calcGestureVolume(yDiff);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Each 10 px is one second, with integer division dropping the remainder: xDiff 257 gives
     * 25000 ms and -35 gives -3000 ms, added to the paused player position. The label updates only
     * while the target is inside the stream, but the target is stored either way.
     */
    private void calcGestureProgress(int xDiff) {
        try {
            int offset = xDiff / 10 * 1000;
            currentGesturePosition = mVV.getCurrentPosition() + offset;
            log("xDiff:" + xDiff + " offset:" + offset + " currentGesturePosition:" + currentGesturePosition);
            if (currentGesturePosition >= 0 && currentGesturePosition < mVV.getDuration() - 5) {
                setGestureStatusForProgress(offset, currentGesturePosition, mVV.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a sign and the absolute offset, then the target over the duration, both via
     * Utils.formatTime.
     */
    private void setGestureStatusForProgress(int offset, int current, int duration) {
        try {
            gestureProgressOffset.setText((offset >= 0 ? "+" : "-") + Utils.formatTime(Math.abs(offset)));
            gestureProgressText.setText(Utils.formatTime(current) + "/" + Utils.formatTime(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each 100 px is one volume step; a downward drag, positive yDiff, lowers it. yDiff 250 gives
     * 2 steps, and since every scroll event applies its steps to the stream's current volume, the
     * steps repeat while the drag continues.
     */
    private void calcGestureVolume(int yDiff) {
        if (yDiff > 0) {
            setGestureVolumeDown(yDiff / 100);
        } else {
            setGestureVolumeUp(Math.abs(yDiff / 100));
        }
    }

    /**
     * The result is capped at the stream maximum; e.g. 7 of 15 shows 46%.
     */
    private void setGestureVolumeUp(int offset) {
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume + offset > maxVolume) {
                currentVolume = maxVolume;
            } else {
                currentVolume += offset;
            }
            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            int percent = (int) ((float) currentVolume / maxVolume * 100);
            setGestureStatusForVolume(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result floors at 0, which shows the muted icon.
     */
    private void setGestureVolumeDown(int offset) {
        try {
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume - offset < 0) {
                currentVolume = 0;
            } else {
                currentVolume -= offset;
            }
            mgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            int percent = (int) ((float) currentVolume / maxVolume * 100);
            setGestureStatusForVolume(percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any percent above 0 shows the normal icon, and 0 shows the muted one.
     */
    private void setGestureStatusForVolume(int volumePercent) {
        try {
            int volume = Integer.valueOf(volumePercent);
            if (volume > 0) {
                gestureVolumeIcon.setImageResource(R.drawable.play_gesture_volume);
            } else {
                gestureVolumeIcon.setImageResource(R.drawable.play_gesture_volume_no);
            }
            gestureVolumeText.setText(volumePercent + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves history for the old segment before switching, then clears the resume point so the new
     * episode starts from the beginning; it updates source, index and title, plays, notifies the
     * listener and closes the panel.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            addOrUpdateHistory();
            segment = (Segment) parent.getItemAtPosition(position);
            segmentAdapter.setSelectedPosition(position);
            segmentAdapter.notifyDataSetChanged();
            mLastPos = 0;
            setVideoSource(segment.getPlayUrl());
            segmentIndex = content.indexOfSegment(segment);
            setTitle();
            play();
            notifyCurrentSegmentChange();
            hideRightLayout(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCurrentSegmentChange() {
        if (onSegmentChangeListener != null) {
            onSegmentChangeListener.onSegmentChange(segment);
        }
    }

    /**
     * The listener may return the next content; a null return stops on the main thread with a
     * toast and resets the buttons. A non-null return, or no listener, leaves the player as it is.
     */
    private void notifyPlayCompletion(Content content) {
        try {
            if (onPlayCompletionListener != null) {
                Content nextContent = onPlayCompletionListener.onPlayCompletion(content);
                if (nextContent == null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("播放完成");
                            btnCenterPlay.setVisibility(VISIBLE);
                            btnPlay.setBackgroundResource(R.drawable.btn_player_play);
                            stop();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Messages are handled only while the activity is still referenced; when built with a null
     * activity, every message is ignored.
     */
    private class MyHandler extends Handler {

        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            if (activity != null) {
                reference = new WeakReference<Activity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference != null) {
                Activity activity = reference.get();
                if (activity != null) {
                    switch (msg.what) {
                        case EVENT_REFRESH:
                            progressRefresh();
                            break;
                        case EVENT_BUFFER_CACHE:
                            int percent = msg.arg1;
                            setBufferCache(percent);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Checks once a second after an initial 5000 ms delay, and hides the controls on the main
     * thread once more than 5000 ms have passed since the last interaction while the bottom bar is
     * visible.
     */
    private void startViewTimeoutCheckTimer() {
        resetLastShowTime();
        if (viewTimeoutTimer != null) {
            viewTimeoutTimer.cancel();
        }
        viewTimeoutTimer = new Timer("ViewTimeoutTimer");
        viewTimeoutTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - lastShowTime) > VIEW_TIMEOUT_DEFAULT && isShowControlerView()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideControlerView();
                        }
                    });

                }
            }
        }, VIEW_TIMEOUT_DEFAULT, 1000L);
    }

    /**
     * Wall-clock time of the last interaction, written on the main thread and read by the timeout
     * timer thread.
     */
    private long lastShowTime = 0;

    private void resetLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * 选集变化监听器
     */
    public interface OnSegmentChangeListener {

        /**
         * 选集变化
         *
         * @param segment
         */
        public void onSegmentChange(Segment segment);

    }

    public interface OnPlayCompletionListener {

        /**
         * @param content
         * @return 如果当前存在处理播放完成的剧集，则返回对应的剧集 否则返回null
         */
        public Content onPlayCompletion(Content content);

    }

    public interface OnFullScreenSwitchListener {
        /**
         * 全屏切换
         *
         * @param isFullScreen true:全屏 false:非全屏
         */
        public void onFullScreenSwitch(boolean isFullScreen);
    }

}
