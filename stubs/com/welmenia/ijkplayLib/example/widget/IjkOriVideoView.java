/*
 * Stand-in for the ijkplayLib fork's IjkOriVideoView. No video is decoded: the view is a dark
 * surface that drives an IjkMediaPlayer stand-in (a playback clock) with the usual video-view
 * state handling: setVideoPath opens and prepares the source, start/seekTo before preparation
 * take effect once prepared, and position/duration come from the player.
 *
 * Reported to the OnInfoListener, on the main looper, in this order: 333 (prepared) once the
 * prepared source is to play (at preparation when start() came first, else at the first start(),
 * so a caller holding playback back is not told early), MEDIA_INFO_VIDEO_RENDERING_START (3) on
 * the first start of a new playback, and a read error as MEDIA_ERROR_IO (-1004). The end of the
 * source goes to the OnCompletionListener.
 */
package com.welmenia.ijkplayLib.example.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkOriVideoView extends FrameLayout {
    private static final String TAG = "IjkOriVideoView";

    /** Info code reported when the source has been prepared. */
    private static final int INFO_PREPARED = 333;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /** Aspect modes: fit inside, fill (crop), original size, stretch, 16:9, 4:3. */
    private static final int AR_ASPECT_FIT_PARENT = 0;
    private static final int AR_ASPECT_FILL_PARENT = 1;
    private static final int AR_ASPECT_WRAP_CONTENT = 2;
    private static final int AR_MATCH_PARENT = 3;
    private static final int AR_16_9_FIT_PARENT = 4;
    private static final int AR_4_3_FIT_PARENT = 5;
    private static final int AR_COUNT = 6;

    private static final int PICTURE_COLOR = 0xFF1C1C1C;

    private String path;
    private IjkMediaPlayer player;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    private boolean hasPrepared;
    private boolean preparedReportPending;
    private boolean isNew = true;
    private boolean pictureShown;
    private boolean resumeOnResume;
    private int aspectRatio = AR_ASPECT_FIT_PARENT;

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    private final Paint picturePaint = new Paint();
    private final RectF pictureRect = new RectF();

    public IjkOriVideoView(Context context) {
        this(context, null);
    }

    public IjkOriVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkOriVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        picturePaint.setColor(PICTURE_COLOR);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    /** Opens the source and starts preparing it; playback starts with start(). */
    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
        invalidate();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        release(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnInfoListener(infoListener);
        player.setOnCompletionListener(completionListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnErrorListener(errorListener);
        player.setDataSource(path);
        player.prepareAsync();
        currentState = STATE_PREPARING;
    }

    public void start() {
        targetState = STATE_PLAYING;
        if (!isInPlaybackState()) {
            return;
        }
        if (preparedReportPending) {
            preparedReportPending = false;
            IjkMediaPlayer mp = player;
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, INFO_PREPARED, 0);
            }
            if (mp != player || !isInPlaybackState() || targetState != STATE_PLAYING) {
                // The info listener released, replaced or paused the player.
                return;
            }
        }
        player.start();
        currentState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        hasPrepared = false;
        preparedReportPending = false;
        setPictureShown(false);
    }

    /**
     * Drops the player; with clearTargetState false a later prepare still honours an earlier
     * start().
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.release();
            player = null;
        }
        currentState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
        hasPrepared = false;
        preparedReportPending = false;
        setPictureShown(false);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    /** Duration in ms, -1 before preparation, 0 for a stream without an end. */
    public int getDuration() {
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    /** Nothing is downloaded ahead: a prepared source counts as fully buffered. */
    public int getBufferPercentage() {
        return hasPrepared ? 100 : 0;
    }

    public boolean isHasPrepared() {
        return hasPrepared;
    }

    /**
     * Marks the coming playback as a new one: its first start is reported as
     * MEDIA_INFO_VIDEO_RENDERING_START (the flag clears then). With false, the rendering start of
     * a re-opened source is not reported again.
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio >= 0 && aspectRatio < AR_COUNT ? aspectRatio : AR_ASPECT_FIT_PARENT;
        invalidate();
    }

    /** Switches to the next aspect mode and returns it. */
    public int toggleAspectRatio() {
        setAspectRatio((aspectRatio + 1) % AR_COUNT);
        return aspectRatio;
    }

    /** Pauses playback, remembering whether onResume should start it again. */
    public void onPause() {
        resumeOnResume = isPlaying() || targetState == STATE_PLAYING;
        pause();
    }

    public void onResume() {
        if (resumeOnResume) {
            resumeOnResume = false;
            start();
        }
    }

    public void logMediaPlayer() {
        StringBuilder sb = new StringBuilder("path=").append(path)
                .append(" state=").append(currentState)
                .append(" target=").append(targetState)
                .append(" prepared=").append(hasPrepared);
        if (player != null) {
            sb.append(" position=").append(player.getCurrentPosition())
                    .append(" duration=").append(player.getDuration())
                    .append(" size=").append(player.getVideoWidth()).append('x').append(player.getVideoHeight())
                    .append(" bitrate=").append(player.getMediaInfo().mMeta.mBitrate)
                    .append(" codec=").append(player.getMediaInfo().mVideoDecoderImpl);
        }
        Log.i(TAG, sb.toString());
    }

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void setPictureShown(boolean shown) {
        if (pictureShown != shown) {
            pictureShown = shown;
            invalidate();
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            hasPrepared = true;
            preparedReportPending = true;
            int seek = seekWhenPrepared;
            if (seek != 0) {
                seekTo(seek);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
            invalidate();
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                setPictureShown(true);
                if (!isNew) {
                    return true;
                }
                isNew = false;
            }
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.e(TAG, "error " + what + "," + extra + " for " + path);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };

    /** Draws the picture area the current aspect mode gives the video inside this view. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!pictureShown || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewW = getWidth();
        float viewH = getHeight();
        float videoW = player != null && player.getVideoWidth() > 0 ? player.getVideoWidth() : 16;
        float videoH = player != null && player.getVideoHeight() > 0 ? player.getVideoHeight() : 9;
        float w;
        float h;
        switch (aspectRatio) {
            case AR_MATCH_PARENT:
                w = viewW;
                h = viewH;
                break;
            case AR_ASPECT_WRAP_CONTENT:
                w = Math.min(videoW, viewW);
                h = Math.min(videoH, viewH);
                break;
            case AR_ASPECT_FILL_PARENT: {
                float scale = Math.max(viewW / videoW, viewH / videoH);
                w = videoW * scale;
                h = videoH * scale;
                break;
            }
            default: {
                float ratio = aspectRatio == AR_16_9_FIT_PARENT ? 16f / 9
                        : aspectRatio == AR_4_3_FIT_PARENT ? 4f / 3 : videoW / videoH;
                if (viewW / viewH > ratio) {
                    h = viewH;
                    w = h * ratio;
                } else {
                    w = viewW;
                    h = w / ratio;
                }
                break;
            }
        }
        float left = (viewW - w) / 2;
        float top = (viewH - h) / 2;
        pictureRect.set(Math.max(0, left), Math.max(0, top), Math.min(viewW, left + w), Math.min(viewH, top + h));
        canvas.drawRect(pictureRect, picturePaint);
    }
}
