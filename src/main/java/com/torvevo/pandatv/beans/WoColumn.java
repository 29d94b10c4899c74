package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 首页栏目. Kept in ACache ("items") in the order the user chose, so it stays Serializable.
 */
public class WoColumn implements Serializable {
    private static final long serialVersionUID = 7705436522104671981L;
    private int id;
    private String name;
    private String iconUrl;
    /**
     * 排序, 升序
     */
    private int sort;
    /**
     * 1 专题列表页; 其他类型为普通栏目页 (2 为精选)
     */
    private int type;
    /**
     * 栏目头部是否显示 "全部视频" 筛选入口
     */
    private boolean filter;
    /**
     * 锁定的栏目在编辑页不能拖动
     */
    private boolean locked;
    /**
     * 精选栏目, 显示 "续看" 播放记录
     */
    private boolean sift;
    /**
     * Local drawable for the icon; 0 means none, and the icon is loaded from iconUrl.
     */
    private int testImage;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getType() {
        return type;
    }

    public boolean isFilter() {
        return filter;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSift() {
        return sift;
    }

    public int getTestImage() {
        return testImage;
    }

    public void setTestImage(int testImage) {
        this.testImage = testImage;
    }

    @Override
    public String toString() {
        return "WoColumn{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", sort=" + sort +
                ", filter=" + filter +
                ", locked=" + locked +
                ", sift=" + sift +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
