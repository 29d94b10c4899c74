/*
 * Models one collected video for list screens, reporting its id, title, image and resume point
 * through IListShowData and ITimeshowListData. The time string is the raw date text, and
 * getDatePattern names its format. A parsed java.sql.Date is kept in datetime, which both
 * setDatetime and setDataDate write. It has no preview flag, since isPrevue is always false, and
 * no sid, since getSId returns null.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.NonNull;

import com.torvevo.pandatv.ui.util.IListShowData;
import com.torvevo.pandatv.ui.util.ITimeshowListData;

import java.io.Serializable;
import java.sql.Date;

/**
 * 收藏列表JavaBean
 */

public class WoCollect implements Serializable, ITimeshowListData, IListShowData {

    private String videoId;
    private String time;
    /**
     * Stays -1 until set, and getRecord returns it unchanged, so callers see -1 whenever no
     * position was stored.
     */
    private int playLength = -1;//播放时点
    private String title;
    private String icon;
    private int videoType;
    private Date datetime;

    @Override
    public String getId() {
        return videoId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the same icon value as getIcon, under the name the list interface expects.
     */
    @Override
    public String getImage() {
        return icon;
    }

    @Override
    public boolean isPrevue() {
        return false;
    }

    @Override
    public String getSId() {
        return null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int getVideoType() {
        return videoType;
    }

    /**
     * Returns playLength as stored, with no unit conversion and -1 when unset.
     */
    @Override
    public int getRecord() {
        return playLength;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPlayLength() {
        return playLength;
    }

    public void setPlayLength(int playLength) {
        this.playLength = playLength;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    @Override
    public Date getDataDate() {
        return datetime;
    }

    @Override
    public void setDataDate(Date date) {
        this.datetime = date;
    }

    @NonNull
    @Override
    public String getDatePattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    @Override
    public String getDateString() {
        // Hands out the raw time text to pair with getDatePattern; nothing here checks that time
        // actually follows that pattern.
        return time;
    }

    @Override
    public String toString() {
        return "WoCollect{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", videoType=" + videoType +
                ", videoId='" + videoId + '\'' +
                ", time='" + time + '\'' +
                ", playLength=" + playLength +
                ", datetime=" + datetime +
                '}';
    }
}
