/*
 * Puts a forwarding MediaPlayerControl between a MediaController and the real player. Every call
 * passes through unchanged, and start and pause also notify the listener once the player call has
 * returned. The listener field is read on each call, so it may be set before or after
 * setMediaPlayer. When a player is set, the controller only talks to the wrapper.
 */
package com.torvevo.pandatv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * A MediaController that tells an OnPlayButtonListener whenever its play/pause control starts or
 * pauses playback.
 */
public class CustomMediaController extends MediaController {

    public interface OnPlayButtonListener {
        /**
         * @param playing true when the control started playback, false when it paused it
         */
        void onPlayButtonClick(boolean playing);
    }

    /**
     * Null means no one is told; each wrapped start and pause checks it.
     */
    private OnPlayButtonListener onPlayButtonListener;

    public CustomMediaController(Context context) {
        super(context);
    }

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayButtonListener(OnPlayButtonListener onPlayButtonListener) {
        this.onPlayButtonListener = onPlayButtonListener;
    }

    /**
     * The player is wrapped so that the controller's start and pause calls also reach the
     * listener.
     */
    @Override
    public void setMediaPlayer(final MediaPlayerControl player) {
        // Null is passed on as it is, so the controller is detached rather than left with a
        // wrapper around nothing.
        if (player == null) {
            super.setMediaPlayer(null);
            return;
        }
        // Each call builds a new wrapper around the given player.
        super.setMediaPlayer(new MediaPlayerControl() {
            @Override
            public void start() {
                // The player is called before the listener, so a listener that reads isPlaying
                // sees the new state if the player applies it at once.
                player.start();
                if (onPlayButtonListener != null) {
                    onPlayButtonListener.onPlayButtonClick(true);
                }
            }

            @Override
            public void pause() {
                player.pause();
                if (onPlayButtonListener != null) {
                    onPlayButtonListener.onPlayButtonClick(false);
                }
            }

            @Override
            public int getDuration() {
                return player.getDuration();
            }

            @Override
            public int getCurrentPosition() {
                return player.getCurrentPosition();
            }

            @Override
            public void seekTo(int pos) {
                player.seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                return player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return player.getBufferPercentage();
            }

            @Override
            public boolean canPause() {
                return player.canPause();
            }

            @Override
            public boolean canSeekBackward() {
                return player.canSeekBackward();
            }

            @Override
            public boolean canSeekForward() {
                return player.canSeekForward();
            }

            @Override
            public int getAudioSessionId() {
                return player.getAudioSessionId();
            }
        });
    }
}
