// Stand-in for the Gridsum video tracker's VodPlay: one on-demand play session. The analytics service is a
// stand-in: each event is logged with the video and the player's position, bitrate and frame rate.
package com.gridsum.videotracker.play;

import android.util.Log;

import com.gridsum.videotracker.entity.VodMetaInfo;
import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VodPlay {
    private static final String TAG = "VodPlay";

    private final String video;
    private final IVodInfoProvider provider;

    public VodPlay(String video, IVodInfoProvider provider) {
        this.video = video;
        this.provider = provider;
        log("new session");
    }

    public void beginPerparing() {
        log("preparing");
    }

    public void endPerparing(boolean success, VodMetaInfo metaInfo) {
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

    private void log(String event) {
        Log.d(TAG, event + " at " + provider.getPosition() + " s (" + provider.getBitrate() + " kbps, "
                + provider.getFramesPerSecond() + " fps): " + video);
    }
}
