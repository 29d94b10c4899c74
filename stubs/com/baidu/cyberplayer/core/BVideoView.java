/*
 * Stand-in for the Baidu cyberplayer's BVideoView. No video is decoded: the view is a dark surface driving the
 * ijkplayer stand-in's IjkMediaPlayer (a playback clock, see there for what it learns about the source). Times are
 * in seconds, as the cyberplayer gives them: getCurrentPosition and getDuration (0 while unknown, and for a stream
 * without an end), seekTo. setVideoPath opens and prepares the source; start and seekTo before preparation take
 * effect once it is prepared.
 *
 * The listeners hear, on the main looper: onPrepared, then onPlayingBufferCache(100) (nothing is fetched ahead, so a
 * prepared source counts as fully buffered); onSeekComplete after each seek; at the end of the source onCompletion
 * and OnCompletionWithParam(307); for a source that cannot be read onError(-1004, 0). stopPlayback of an opened
 * source reports onCompletion at once, on the calling thread. Nothing is downloaded, so no network speed is ever
 * reported, and the clock knows no frame rate: getFrameRate() is 0. getABitRateKb() is the bitrate the last
 * prepared source declares.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BVideoView extends View {
    private static final String TAG = "BVideoView";
    /** The param of OnCompletionWithParam when the source has played to its end. */
    private static final int COMPLETION_END_OF_SOURCE = 307;
    private static final int PICTURE_COLOR = 0xFF1C1C1C;

    private static volatile int lastBitrateKb;

    private volatile IjkMediaPlayer player;
    private volatile boolean prepared;
    private volatile boolean startWhenPrepared;
    /** Seconds; negative when no seek waits for preparation. */
    private volatile double seekWhenPrepared = -1;
    private volatile boolean pictureShown;
    private int decodeMode;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean showCacheInfo;
    private int bufferPercent;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnCompletionWithParamListener onCompletionWithParamListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayingBufferCacheListener onPlayingBufferCacheListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnNetworkSpeedListener onNetworkSpeedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BVideoView(Context context) {
        this(context, null, 0, null);
    }

    /** ak is the access key of the vendor's licence service, which this stand-in does not have. */
    public BVideoView(Context context, String ak) {
        this(context, null, 0, ak);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public BVideoView(Context context, AttributeSet attrs, String ak) {
        this(context, attrs, 0, ak);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle, String ak) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
    }

    public static int getABitRateKb() {
        return lastBitrateKb;
    }

    public static float getFrameRate() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener) {
        this.onCompletionWithParamListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    /** Kept, but nothing is downloaded, so it is never called. */
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
        this.onNetworkSpeedListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        this.onPlayingBufferCacheListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    /** Whether the view shows the buffered percentage over the picture. */
    public void showCacheInfo(boolean show) {
        this.showCacheInfo = show;
        postInvalidate();
    }

    /** Which decoder the cyberplayer would use; nothing is decoded here, the mode is only logged. */
    public void setDecodeMode(int mode) {
        this.decodeMode = mode;
    }

    /**
     * As MediaPlayer's VIDEO_SCALING_MODE_*: SCALE_TO_FIT (1) keeps the picture's aspect inside the view,
     * SCALE_TO_FIT_WITH_CROPPING (2) fills the view.
     */
    public void setVideoScalingMode(int mode) {
        this.scalingMode = mode;
        postInvalidate();
    }

    /** Opens the source and starts preparing it; playback starts with start(). */
    public void setVideoPath(String path) {
        release();
        Log.d(TAG, "open " + path + " (decode mode " + decodeMode + ")");
        IjkMediaPlayer newPlayer = new IjkMediaPlayer();
        newPlayer.setOnPreparedListener(preparedListener);
        newPlayer.setOnCompletionListener(completionListener);
        newPlayer.setOnSeekCompleteListener(seekCompleteListener);
        newPlayer.setOnErrorListener(errorListener);
        newPlayer.setOnInfoListener(infoListener);
        newPlayer.setDataSource(path);
        player = newPlayer;
        newPlayer.prepareAsync();
    }

    public void start() {
        startClock();
    }

    private void startClock() {
        IjkMediaPlayer p = player;
        if (p == null) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        p.start();
    }

    public void pause() {
        startWhenPrepared = false;
        IjkMediaPlayer p = player;
        if (p != null) {
            p.pause();
        }
    }

    public void resume() {
        startClock();
    }

    /** Stops and drops the source; an opened source reports onCompletion at once. */
    public void stopPlayback() {
        boolean opened = player != null;
        release();
        if (opened && onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    public boolean isPlaying() {
        IjkMediaPlayer p = player;
        return p != null && prepared && p.isPlaying();
    }

    /** Seconds. */
    public int getCurrentPosition() {
        IjkMediaPlayer p = player;
        return p != null && prepared ? (int) (p.getCurrentPosition() / 1000) : 0;
    }

    /** Seconds; 0 while unknown and for a stream without an end. */
    public int getDuration() {
        IjkMediaPlayer p = player;
        return p != null && prepared ? (int) (p.getDuration() / 1000) : 0;
    }

    /** Seconds. */
    public void seekTo(double seconds) {
        seekClock(seconds);
    }

    /** Not overridable: subclasses may take seekTo in other units. */
    private void seekClock(double seconds) {
        IjkMediaPlayer p = player;
        if (p != null && prepared) {
            p.seekTo(Math.round(seconds * 1000));
        } else {
            seekWhenPrepared = seconds;
        }
    }

    public int getVideoWidth() {
        IjkMediaPlayer p = player;
        return p != null ? p.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        IjkMediaPlayer p = player;
        return p != null ? p.getVideoHeight() : 0;
    }

    private void release() {
        IjkMediaPlayer p = player;
        player = null;
        if (p != null) {
            p.release();
        }
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = -1;
        bufferPercent = 0;
        pictureShown = false;
        postInvalidate();
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mp != player) {
                return;
            }
            prepared = true;
            lastBitrateKb = (int) (mp.getMediaInfo().mMeta.mBitrate / 1000);
            if (seekWhenPrepared >= 0) {
                seekClock(seekWhenPrepared);
                seekWhenPrepared = -1;
            }
            if (startWhenPrepared) {
                startWhenPrepared = false;
                startClock();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            bufferPercent = 100;
            invalidate();
            if (onPlayingBufferCacheListener != null) {
                onPlayingBufferCacheListener.onPlayingBufferCache(bufferPercent);
            }
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mp != player) {
                return false;
            }
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                pictureShown = true;
                invalidate();
            }
            return onInfoListener != null && onInfoListener.onInfo(what, extra);
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (mp != player) {
                return;
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
            if (onCompletionWithParamListener != null) {
                onCompletionWithParamListener.OnCompletionWithParam(COMPLETION_END_OF_SOURCE);
            }
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    if (mp == player && onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete();
                    }
                }
            };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (mp != player) {
                return true;
            }
            Log.e(TAG, "error " + what + "," + extra + " for " + mp.getDataSource());
            return onErrorListener == null || onErrorListener.onError(what, extra);
        }
    };

    /** The picture area: the video's aspect inside the view, or the whole view when cropping. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewW = getWidth();
        float viewH = getHeight();
        if (viewW == 0 || viewH == 0) {
            return;
        }
        if (pictureShown) {
            float videoW = getVideoWidth() > 0 ? getVideoWidth() : 16;
            float videoH = getVideoHeight() > 0 ? getVideoHeight() : 9;
            float scale = scalingMode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    ? Math.max(viewW / videoW, viewH / videoH) : Math.min(viewW / videoW, viewH / videoH);
            float w = Math.min(viewW, videoW * scale);
            float h = Math.min(viewH, videoH * scale);
            paint.setColor(PICTURE_COLOR);
            canvas.drawRect((viewW - w) / 2, (viewH - h) / 2, (viewW + w) / 2, (viewH + h) / 2, paint);
        }
        if (showCacheInfo) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(viewH / 12);
            canvas.drawText(bufferPercent + "%", viewW / 20, viewH / 8, paint);
        }
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnCompletionWithParamListener {
        void OnCompletionWithParam(int param);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnNetworkSpeedListener {
        void onNetworkSpeedUpdate(int speed);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }
}
