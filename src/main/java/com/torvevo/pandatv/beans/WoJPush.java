/*
 * Holds what a push message, or a tapped splash advert, should open. type decides how sourceId is
 * read: with type 4, sourceId is a topic id, and with type 5 it is a web address. The object is
 * Serializable so it can be handed between activities.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 推送(或被点击的启动页广告)要打开的内容, 由 SplashActivity 交给 MainActivity
 */
public class WoJPush implements Serializable {
    private static final long serialVersionUID = -2659032418740139265L;
    /**
     * 0,1 点播(即视频类型), 2 直播, 3 首页栏目, 4 专题, 5 网页
     */
    private int type;
    /**
     * 视频/频道/栏目/专题 id, 或网页地址
     */
    private String sourceId;
    /**
     * Read by getTitle and toString; this class has no setter for it.
     */
    private String title;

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

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "WoJPush{" +
                "type=" + type +
                ", sourceId='" + sourceId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
