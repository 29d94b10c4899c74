/*
 * Describes one programme in a day's schedule: id, title, availability, a start timestamp string,
 * a length string, replay URLs and a WoClarity list. Through IDataDate it offers start as its date
 * text and keeps a parsed Date in tempStartDate. setStart clears that cached Date whenever start
 * changes. isLookBackValued decides from available, start and length whether replay can be
 * offered, and equals and hashCode use the id alone.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torvevo.pandatv.utils.IDataDate;

import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * 每日节目-详情
 */

public class WoProgram implements Serializable, IDataDate {
    /**
     * Values for timeStatus; the field starts at 0, which equals TIMESTATUS_LIVING, until
     * setTimeStatus is called.
     */
    public static final int TIMESTATUS_AGO = -1;//已过去的
    public static final int TIMESTATUS_LIVING = 0;
    public static final int TIMESTATUS_PLAYING = 1;//可以播放直播
    public static final int TIMESTATUS_WAITING = 2;//等待播放
    private static final long serialVersionUID = 3603640369087457211L;
    /**
     * id : SFJNW-1436326131
     * title : 天气预报1
     */
    private String id;
    private String title;
    private List<WoClarity> definitions;
    /**
     * available : true
     * start : 20150708084000
     */

    private boolean available;
    private String start;
    private String replayUrlLow;
    private String replayUrlHigh;
    private String length;
    /**
     * Null until setDataDate fills it; holds the parsed form of start.
     */
    private Date tempStartDate;
    private int timeStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return "WoProgram{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", start='" + start + '\'' +
                ", length='" + length + '\'' +
                ", available='" + available + '\'' +
                ", tempStartDate=" + tempStartDate +
                '}';
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        // The cached Date is dropped when the old start was null or differs from the new one;
        // setting "20150708084000" twice in a row keeps the cache.
        boolean isNotEqual = this.start == null || !this.start.equals(start);
        this.start = start;
        if (isNotEqual)
            tempStartDate = null;
    }

    public String getReplayUrlLow() {
        return replayUrlLow;
    }

    public void setReplayUrlLow(String replayUrlLow) {
        this.replayUrlLow = replayUrlLow;
    }

    public String getReplayUrlHigh() {
        return replayUrlHigh;
    }

    public void setReplayUrlHigh(String replayUrlHigh) {
        this.replayUrlHigh = replayUrlHigh;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public WoProgram setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
        return this;
    }

    /**
     * 判断三个值是否有效，影响到回看功能
     *
     * @return true回看有效
     */
    public boolean isLookBackValued() {
        // Length must be six or more digits, so "000130" passes while "130" or "00:01:30" fail; a
        // null or empty length returns false before matches runs.
        return isAvailable()
                && !TextUtils.isEmpty(start)
                && !TextUtils.isEmpty(length)
                && length.matches("\\d{6,}");
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public Date getDataDate() {
        return tempStartDate;
    }

    @Override
    public void setDataDate(Date date) {
        this.tempStartDate = date;
    }

    public List<WoClarity> getDefinitions() {
        return definitions;
    }

    public void setDefinitions(List<WoClarity> definitions) {
        this.definitions = definitions;
    }

    @NonNull
    @Override
    public String getDatePattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    @Override
    public String getDateString() {
        return start;
    }

    /**
     * Only ids are compared, and title, start and the other fields are ignored. A non-WoProgram
     * argument falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof WoProgram) {
            WoProgram wp = (WoProgram) obj;
            return id != null && id.equals(wp.getId());
        } else
            return super.equals(obj);
    }

    /**
     * Hashes the id alone, or gives 0 when it is null, matching equals so programmes behave as set
     * members and map keys.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
