/*
 * Holds one item of a library filter result. Its fields can only be read through getters.
 * videoType decides what id means: a video id for 0 and a series id for 1. Alongside are the
 * title, digest, tag, update text, and a landscape and a portrait image. It is Serializable, so a
 * whole result item can be stored or passed on.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 片库筛选结果中的一项
 */
public class WoVideoFilterResult implements Serializable {
    /**
     * Kept fixed so serialized copies stay readable while the fields do not change.
     */
    private static final long serialVersionUID = -8872309470117455614L;
    /**
     * 单片为视频 id, 剧集为剧集 id (videoType 1)
     */
    private String id;
    private String title;
    private String digest;
    private String tag;
    /**
     * 更新信息, 如 "更新至12集"
     */
    private String updatedInfo;
    private String horizonImage;
    private String verticalImage;
    /**
     * 0 单片, 1 剧集
     */
    private int videoType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public String getTag() {
        return tag;
    }

    public String getUpdatedInfo() {
        return updatedInfo;
    }

    public String getHorizonImage() {
        return horizonImage;
    }

    public String getVerticalImage() {
        return verticalImage;
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public String toString() {
        // Prints videoType right after title, which is not the order in which the fields are
        // declared.
        return "WoVideoFilterResult{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", videoType=" + videoType +
                ", digest='" + digest + '\'' +
                ", tag='" + tag + '\'' +
                ", updatedInfo='" + updatedInfo + '\'' +
                ", horizonImage='" + horizonImage + '\'' +
                ", verticalImage='" + verticalImage + '\'' +
                '}';
    }
}
