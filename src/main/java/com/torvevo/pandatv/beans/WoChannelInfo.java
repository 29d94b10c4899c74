/*
 * Carries everything the app holds about one channel's playback. It keeps the live and lookback
 * stream choices as WoClarity lists and the schedule as a list of WoProgramDates, one per day. It
 * also keeps single live and lookback URLs, two default positions, an auth value, and naming and
 * image strings. It has no logic beyond accessors, and each setter stores the given list or string
 * by reference, so a caller that keeps and edits a list also changes what this object returns.
 */
package com.torvevo.pandatv.beans;

import java.util.List;

/**
 * 频道的查看回放、直播的用户相关信息
 */

public class WoChannelInfo {

    /**
     * live : [{"url":"xxx","name":"高清"},{"url":"xxx","name":"标清"}]
     * lookback : [{"url":"xxx","name":"高清"},{"url":"xxx","name":"标清"}]
     * programmelist : [{"date":"20160225","programmes":[{"id":"SFJNW-1447743474","title":"随手拍","available":false,"start":null,"length":null},{"id":"SFJNW-1447743444","title":"天气预报2","available":true,"start":"20160225143000","length":"000130"}]}]
     * liveurl:""
     * lookbackurl:""
     */
    private int liveDefPos;
    /**
     * Both positions start at 0 and change only through their setters; nothing in this class
     * checks them against the sizes of lives or lookbacks.
     */
    private int backDefPos;
    private List<WoClarity> lives;
    private List<WoClarity> lookbacks;
    private List<WoProgramDates> programmelist;
    private String liveurl;
    private String lookbackurl;
    /**
     * Held as an int rather than a boolean and left at 0 until setAuthed runs; its values are not
     * interpreted anywhere in this class.
     */
    private int authed;
    private String channelName;
    private boolean isProvince;
    private String sharedurl;
    private String icon;
    private String channelimage;

    public List<WoClarity> getLives() {
        return lives;
    }

    public void setLives(List<WoClarity> lives) {
        this.lives = lives;
    }

    public List<WoClarity> getLookbacks() {
        return lookbacks;
    }

    public void setLookbacks(List<WoClarity> lookbacks) {
        this.lookbacks = lookbacks;
    }

    public List<WoProgramDates> getProgrammelist() {
        return programmelist;
    }

    public void setProgrammelist(List<WoProgramDates> programmelist) {
        this.programmelist = programmelist;
    }

    public int getLiveDefPos() {
        return liveDefPos;
    }

    public void setLiveDefPos(int liveDefPos) {
        this.liveDefPos = liveDefPos;
    }

    public int getBackDefPos() {
        return backDefPos;
    }

    public void setBackDefPos(int backDefPos) {
        this.backDefPos = backDefPos;
    }

    public String getLookbackurl() {
        return lookbackurl;
    }

    public void setLookbackurl(String lookbackurl) {
        this.lookbackurl = lookbackurl;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Returns this so calls chain, e.g. info.setChannelName(name).setAuthed(1); setAuthed is the
     * only other setter here that does so.
     */
    public WoChannelInfo setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public boolean isProvince() {
        return isProvince;
    }

    /**
     * The accessor pair is isProvince() and setProvince(boolean), so the bean property is named
     * province while the field itself is isProvince.
     */
    public void setProvince(boolean province) {
        isProvince = province;
    }

    public String getSharedurl() {
        return sharedurl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChannelimage() {
        return channelimage;
    }

    public void setChannelimage(String channelimage) {
        this.channelimage = channelimage;
    }

    public void setSharedurl(String sharedurl) {
        this.sharedurl = sharedurl;
    }

    public int getAuthed() {
        return authed;
    }

    public WoChannelInfo setAuthed(int authed) {
        this.authed = authed;
        return this;
    }

    @Override
    public String toString() {
        // The three lists are printed on their own lines through List.toString, which in turn
        // calls each element's toString.
        return "WoChannelInfo{" +
                "liveDefPos=" + liveDefPos +
                "backDefPos=" + backDefPos +
                "authed=" + authed +
                "isProvince=" + isProvince +
                "channelName=" + channelName +
                "icon=" + icon +
                "channelimage=" + channelimage +
                "sharedurl=" + sharedurl +
                "lookbackurl=" + lookbackurl +
                "liveurl=" + liveurl +
                "\nlookbacks=" + lookbacks +
                "\nlives=" + lives +
                "\nprogrammelist=" + programmelist +
                '}';
    }
}
