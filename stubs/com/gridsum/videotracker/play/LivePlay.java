// Stand-in for the Gridsum video tracker's LivePlay: one live (or look-back) play session. The analytics service is
// a stand-in: each event is logged with the video and the player's bitrate and frame rate.
package com.gridsum.videotracker.play;

import android.util.Log;

import com.gridsum.videotracker.entity.LiveMetaInfo;
import com.gridsum.videotracker.provider.ILiveInfoProvider;

public class LivePlay {
    private final String tag;
    private final String video;
    protected final ILiveInfoProvider provider;

    public LivePlay(String video, ILiveInfoProvider provider) {
        this.tag = getClass().getSimpleName();
        this.video = video;
        this.provider = provider;
        log("new session");
    }

    public void beginPerparing() {
        log("preparing");
    }

    public void endPerparing(boolean success, LiveMetaInfo metaInfo) {
        log("prepared " + (success ? "" : "without success ") + metaInfo);
    }

    public void onStateChanged(String state) {
        log("state " + state);
    }

    public void setVisibility(boolean visible) {
        log(visible ? "visible" : "hidden");
    }

    public void endPlay() {
        log("end");
    }

    /** What the player reports with each event. */
    protected String playerState() {
        return "(" + provider.getBitrate() + " kbps, " + provider.getFramesPerSecond() + " fps)";
    }

    private void log(String event) {
        Log.d(tag, event + " " + playerState() + ": " + video);
    }
}
