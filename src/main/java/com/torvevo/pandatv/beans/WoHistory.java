/*
 * Serves both as a row in the local xUtils table WoHistory and as a Gson-mapped server record.
 * videoId is the primary key and is not generated by the database (autoGen false). Gson reads
 * videoId from "pid" or "videoId", and time, title, sid and playLength are also @Expose fields.
 * userId, icon, videoType and hasPlayedOnUnUnico are columns with no Gson annotation, and
 * initLocal copies local-only values onto an object built from server data. collectDate and
 * historyDate have no column. playLength holds seconds, which setPlayLengthFromMi and
 * getPlayLengthMill convert from and to milliseconds.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvevo.pandatv.db.ILocalDB;
import com.torvevo.pandatv.ui.util.IBasePlay;
import com.torvevo.pandatv.ui.util.IId;
import com.torvevo.pandatv.ui.util.IListShowData;
import com.torvevo.pandatv.ui.util.ITimeshowListData;

import java.io.Serializable;
import java.sql.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 投影， 收藏和历史播放记录对象
 */
@Table(name = "WoHistory")
public class WoHistory implements Serializable, IBasePlay, ITimeshowListData, IListShowData, IId
        , ILocalDB<String, String> {
    private static final long serialVersionUID = 1783967346141558968L;
    //----播放历史记录----
    @Expose
    @SerializedName(value = "pid", alternate = {"videoId"})
    @Column(name = "videoId", isId = true, autoGen = false)
    protected String videoId;
    /**
     * Raw date text returned by getDateString and paired with the pattern from getDatePattern.
     */
    @Expose
    @SerializedName("time")
    @Column(name = "time")
    protected String time;

    @Expose
    @SerializedName("title")
    @Column(name = "title")
    protected String title;

    /**
     * Has no Gson annotation; initLocal is what carries its value over from the stored row.
     */
    @Column(name = "userId")
    protected String userId;
    @Column(name = "icon")
    protected String icon;
    @Column(name = "videoType")
    protected int videoType;

    @Expose
    @SerializedName("sid")
    @Column(name = "sid")
    protected String sid;
    //----播放历史记录----

    //----收藏列表个人信息专有----
    protected String collectDate;
    /**
     * Stored in seconds, as setPlayLengthFromMi divides by 1000 and getRecord returns this value
     * directly.
     */
    @Expose
    @SerializedName(value = "playLength")
    @Column(name = "playLength")
    protected int playLength;

    //----收藏列表个人信息专有----

    //----投影----
    @Column(name = "hasPlayedOnUnUnico")
    protected boolean hasPlayedOnUnUnico;

    //----投影----

    protected Date historyDate;

    /**
     * Returns videoId, the same value that getVideoId and getKey return.
     */
    public String getId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String getImage() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getVideoType() {
        return videoType;
    }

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

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Integer division drops the remainder, so 125900 ms becomes 125 s; negative input is ignored
     * and the previous value kept.
     */
    public void setPlayLengthFromMi(int playLengthMill) {
        if (playLengthMill >= 0) {
            playLength = playLengthMill / 1000;
        }
    }

    /**
     * Multiplies back, so 125 s gives 125000 ms, and any sub-second part dropped on the way in
     * stays lost.
     */
    public int getPlayLengthMill() {
        return playLength * 1000;
    }

    /**
     * Writes historyDate, the same field that setHistoryDate and setDataDate also set.
     */
    @Override
    public void setHistory(Date history) {
        this.historyDate = history;
    }

    @Override
    public Date getHistoryTime() {
        return historyDate;
    }

    /**
     * The ILocalDB key is videoId, which is also the table's id column.
     */
    @Override
    public String getKey() {
        return videoId;
    }

    @Override
    public void setCollectData(String str) {
        this.collectDate = str;
    }

    /**
     * 初始化DB中有而网络端没有({@link WoHistory})对象的值
     * exp:投影是否已经播放,和播放记录没有得到服务器端DB
     *
     * @param local 本地DB对象
     */
    @Override
    public void initLocal(Object local) {
        // Any other type leaves this object unchanged. For a WoHistory, all three values are
        // overwritten, nulls included, so a sid parsed from the server is replaced by the stored
        // one even when the stored sid is null.
        if (local instanceof WoHistory) {
            WoHistory wh = (WoHistory) local;
            hasPlayedOnUnUnico = wh.isHasPlayedOnUnUnico();
            userId = wh.getUserId();
            sid = wh.getSid();
        }
    }

    @Override
    public String getCollectData() {
        return collectDate;
    }

    public boolean isHasPlayedOnUnUnico() {
        return hasPlayedOnUnUnico;
    }

    public void setHasPlayedOnUnUnico(boolean hasPlayedOnUnUnico) {
        this.hasPlayedOnUnUnico = hasPlayedOnUnUnico;
    }

    /**
     * Neither isPrevue nor isFav reads any field; both always return false for every record.
     */
    @Override
    public boolean isPrevue() {
        return false;
    }

    @Override
    public String getSId() {
        return sid;
    }

    @Override
    public boolean isFav() {
        return false;
    }

    public Date getHistoryDate() {
        return historyDate;
    }

    public void setHistoryDate(Date historyDate) {
        this.historyDate = historyDate;
    }

    public String getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

    @Override
    public String toString() {
        return "WoHistory{" +
                "videoId='" + videoId + '\'' +
                "sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", userId='" + userId + '\'' +
                ", icon='" + icon + '\'' +
                ", videoType=" + videoType +
                ", time='" + time + '\'' +
                ", playLength=" + playLength +
                ", hasPlayedOnUnUnico=" + hasPlayedOnUnUnico +
                ", historyDate=" + historyDate +
                ", collectDate='" + collectDate + '\'' +
                '}';
    }

    @Override
    public Date getDataDate() {
        return historyDate;
    }

    @Override
    public void setDataDate(Date date) {
        this.historyDate = date;
    }

    @NonNull
    @Override
    public String getDatePattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /**
     * Returns the time text rather than historyDate; getDataDate is the method that returns the
     * parsed Date.
     */
    @Override
    public String getDateString() {
        return time;
    }
}
