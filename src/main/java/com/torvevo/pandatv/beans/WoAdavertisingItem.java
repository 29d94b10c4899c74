/*
 * Holds one splash-screen advert image and where a tap on it leads. type decides how source is
 * read: with type 2, source is a channel id, and with type 5 it is a web address. Every field has
 * a getter and a setter.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 启动页广告中的一张图
 */
public class WoAdavertisingItem implements Serializable {
    /**
     * Kept fixed so serialized copies stay readable while the fields do not change.
     */
    private static final long serialVersionUID = 3312907214589431126L;
    private String image;
    /**
     * 点击后的目标: 视频/频道/专题 id, 或 type 5 时的网页地址
     */
    private String source;
    /**
     * 同推送类型: 0,1 点播, 2 直播, 3 首页栏目, 4 专题, 5 网页
     */
    private int type;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WoAdavertisingItem{" +
                "image='" + image + '\'' +
                ", source='" + source + '\'' +
                ", type=" + type +
                '}';
    }
}
