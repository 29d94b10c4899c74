// Stand-in for the Gridsum video tracker's VodMetaInfo: what an on-demand session learned once prepared (duration in
// seconds, bitrate, frame rate).
package com.gridsum.videotracker.entity;

public class VodMetaInfo {
    public double videoDuration;
    private int bitrateKbps;
    private int framesPerSecond;

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public void setFramesPerSecond(int framesPerSecond) {
        this.framesPerSecond = framesPerSecond;
    }

    @Override
    public String toString() {
        return "duration " + videoDuration + " s, " + bitrateKbps + " kbps, " + framesPerSecond + " fps";
    }
}
