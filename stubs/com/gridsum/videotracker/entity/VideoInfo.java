// Stand-in for the Gridsum video tracker's VideoInfo: what a play session is about (the video's id and labels).
package com.gridsum.videotracker.entity;

public class VideoInfo {
    public final String videoID;
    public String VideoName;
    public String VideoOriginalName;
    public String VideoTVChannel;
    public String VideoTag;
    public String VideoUrl;
    public String VideoWebChannel;
    public String extendProperty1;
    public String extendProperty2;
    public String extendProperty3;
    public String extendProperty4;
    public String extendProperty5;
    public String extendProperty6;
    public String extendProperty7;

    public VideoInfo(String videoID) {
        this.videoID = videoID;
    }

    @Override
    public String toString() {
        return "video " + videoID + " " + VideoName + " (original " + VideoOriginalName + ", channel "
                + VideoTVChannel + ", tag " + VideoTag + ", web channel " + VideoWebChannel + ", url " + VideoUrl
                + ", extend " + extendProperty1 + "|" + extendProperty2 + "|" + extendProperty3 + "|"
                + extendProperty4 + "|" + extendProperty5 + "|" + extendProperty6 + "|" + extendProperty7 + ")";
    }
}
