/*
 * Pairs a list of WoVideoShort items with two int codes, listType and showType, which this class
 * stores but never interprets. Each setter returns this so that calls can be chained.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 视频+音频
 */

public class WoList implements Serializable {
    private static final long serialVersionUID = -4769118033770254181L;
    private int listType;
    private int showType;
    private List<WoVideoShort> videos;

    public int getListType() {
        return listType;
    }

    public WoList setListType(int listType) {
        this.listType = listType;
        return this;
    }

    public int getShowType() {
        return showType;
    }

    public WoList setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    public List<WoVideoShort> getVideos() {
        return videos;
    }

    public WoList setVideos(List<WoVideoShort> videos) {
        this.videos = videos;
        return this;
    }
}
