/*
 * Models one entry of a question list, either a TITLE or a CONTENT row chosen in the constructor,
 * with title and content text and an isClose flag that starts false. setTitle and setContent
 * return this for chaining.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 问题
 */

public class WoQuestion implements Serializable {
    private static final long serialVersionUID = -5344742498713929425L;
    /**
     * Values for type; the constructor stores any int without checking it against these two.
     */
    public static final int TITLE = 0;
    public static final int CONTENT = 1;
    private int type = 0;
    private String title;
    private String content;
    private boolean isClose = false;

    public WoQuestion(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public WoQuestion setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public String getContent() {
        return content;
    }

    public WoQuestion setContent(String content) {
        this.content = content;
        return this;
    }
}
