// Stand-in for the Gridsum video tracker's VodMetaInfo: what an on-demand session learned once prepared (duration in
// seconds, and as a live session, bitrate and frame rate).
package com.gridsum.videotracker.entity;

public class VodMetaInfo extends LiveMetaInfo {
    public double videoDuration;

    @Override
    public String toString() {
        return "duration " + videoDuration + " s, " + super.toString();
    }
}
