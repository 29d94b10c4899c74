/*
 * Represents one video category with its id, display fields, a WoVideo list and paging counters.
 * getIntId parses the string id into an int and caches it in intId, while getId and setId both
 * reset that cache. setChildItemCount stores each batch size and also adds positive ones to
 * getedCount. getedCount therefore keeps a running total until setGetedCount overwrites it.
 */
package com.torvevo.pandatv.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 视频分类
 */

public class WoClassify implements Serializable {

    private static final long serialVersionUID = 2994272928748262779L;

    protected String id;
    protected String name;
    /**
     * Starts at -1 so an unset type can be told apart from a type of 0.
     */
    protected int type = -1;
    protected String sourceId;
    protected String tag;
    protected List<WoVideo> videos;
    protected int showType;
    /**
     * Gson reads and writes this field under the JSON key "showchang" instead of the field name.
     */
    @SerializedName("showchang")
    private boolean showChange;
    protected int getedCount;
    protected int childItemCount;
    /**
     * A value of -1 means the id has not been parsed yet or is not made of digits only.
     */
    private int intId = -1;

    public String getId() {
        // Every read of the id clears the cached number, so the next getIntId call parses the
        // string again.
        intId = -1;
        return id;
    }

    public void setId(String id) {
        this.id = id;
        intId = -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<WoVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<WoVideo> videos) {
        this.videos = videos;
    }

    public int getChildItemCount() {
        return childItemCount;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getIntId() {
        // Parses only when nothing is cached and id is digits only: "123" yields 123 and is
        // cached, while "a12" or a null id leaves -1.
        if (intId == -1 && id != null && id.matches("\\d+")) {
            intId = Integer.parseInt(id);
        }
        return intId;
    }

    /**
     * For example, getedCount 0 followed by calls with 20 and then 15 gives 35; zero or negative
     * counts are stored but not added.
     */
    public WoClassify setChildItemCount(int childItemCount) {
        this.childItemCount = childItemCount;
        if (childItemCount > 0) {
            getedCount += childItemCount;
        }
        return this;
    }

    public int getGetedCount() {
        return getedCount;
    }

    public WoClassify setGetedCount(int getedCount) {
        this.getedCount = getedCount;
        return this;
    }

    public boolean isShowChange() {
        return showChange;
    }

    public WoClassify setShowChange(boolean showChange) {
        this.showChange = showChange;
        return this;
    }


    @Override
    public String toString() {
        return "WoClassify{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", sourceId='" + sourceId + '\'' +
                ", tag='" + tag + '\'' +
                ", videos=" + videos +
                ", showType=" + showType +
                ", showChange=" + showChange +
                ", getedCount=" + getedCount +
                ", childItemCount=" + childItemCount +
                ", intId=" + intId +
                "\n" + super.toString() +
                '}';
    }
}
