/*
 * Describes one quality option of a stream: a label, its URL, optional rate and resolution text,
 * and select and def flags. IPlayClarity is met by getStream, which returns the label, by getUrl
 * and by the select pair. ISameCheck is met by isSame, which needs both label and URL to match,
 * and by isSimilar, which needs only the label. copy builds a new object with the same field
 * values.
 */
package com.torvevo.pandatv.beans;

import com.welmenia.ijkplayLib.bean.IPlayClarity;
import com.torvevo.pandatv.utils.ISameCheck;

import java.io.Serializable;

/**
 * 清晰度类
 */

public class WoClarity implements Serializable, ISameCheck, IPlayClarity {
    private static final long serialVersionUID = -2207829094300358677L;

    private String name;//标清，高清，1080P
    protected boolean select;//是否被选中
    protected String url;//对应清晰度的链接
    protected String rate;//画质
    protected String resolution;//分辨率
    private boolean def;//是否是精选或者推荐或者默认的

    public WoClarity() {
    }

    public WoClarity(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The stream name reported through IPlayClarity is the label itself, so renaming a clarity
     * changes both values at once.
     */
    @Override
    public String getStream() {
        return name;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }

    /**
     * Changing select on the copy leaves the original untouched, since booleans are copied by
     * value and the shared strings are immutable.
     */
    public WoClarity copy() {
        WoClarity wc = new WoClarity();
        wc.setName(name);
        wc.setUrl(url);
        wc.setDef(def);
        wc.setRate(rate);
        wc.setResolution(resolution);
        wc.setSelect(select);
        return wc;
    }

    @Override
    public String toString() {
        return "WoClarity{" +
                "name='" + name + '\'' +
                "select='" + select + '\'' +
                ", url='" + url + '\'' +
                ", rate='" + rate + '\'' +
                ", resolution='" + resolution + '\'' +
                ", def='" + def + '\'' +
                '}';
    }

    /**
     * True only when obj is a WoClarity whose name and url equal this one's non-null name and url;
     * ("高清","a") against ("高清","b") gives false.
     */
    @Override
    public boolean isSame(Object obj) {
        boolean isEqual = false;
        if (obj instanceof WoClarity) {
            WoClarity wc = (WoClarity) obj;
            if (name != null && name.equals(wc.getName())) {
                if (url != null && url.equals(wc.getUrl()))
                    isEqual = true;
            }
        }
        return isEqual;
    }

    /**
     * Compares the label only, so ("高清","a") against ("高清","b") gives true; a null name on this
     * side always gives false.
     */
    @Override
    public boolean isSimilar(Object obj) {
        boolean isEqual = false;
        if (obj instanceof WoClarity) {
            WoClarity wc = (WoClarity) obj;
            if (name != null && name.equals(wc.getName())) {
                isEqual = true;
            }
        }
        return isEqual;
    }
}
