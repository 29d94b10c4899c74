// Stand-in for the Gridsum video tracker's LiveMetaInfo: what a live session learned once prepared (bitrate, frame
// rate).
package com.gridsum.videotracker.entity;

public class LiveMetaInfo {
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
        return bitrateKbps + " kbps, " + framesPerSecond + " fps";
    }
}
