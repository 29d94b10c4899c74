/*
 * Describes one entry of a home screen list: itemType holds one of the ITEMTYPE_ codes, and the
 * constructor used decides which single payload is filled (a banner list, one banner, one video, a
 * video list or a history list) while the others stay null. Every instance also carries a column
 * id and a WoClassify group. Setters return this, so a built item can be adjusted in one chained
 * expression. addVideo and addVideos grow the video list after construction.
 */
package com.torvevo.pandatv.beans;

import java.util.Collection;
import java.util.List;

/**
 * 首页使用
 */
public class HomeItem {
    /**
     * The ITEMTYPE_ codes are plain ints; nothing in this class checks that itemType is one of
     * them.
     */
    public final static int ITEMTYPE_HEADER = 0;//顶部大头等
    public final static int ITEMTYPE_BANNER = 1;//banner 轮播
    public final static int ITEMTYPE_ACTIVE = 2;//专题
    public final static int ITEMTYPE_HISTORY = 3;//历史
    public final static int ITEMTYPE_TITLE = 4;//上方标题
    public final static int ITEMTYPE_MAP_BIG = 5;//视频集合
    public final static int ITEMTYPE_MAP_SMALL = 6;//视频集合
    public final static int ITEMTYPE_MAP_VER = 7;//竖图 视频集合
    private int columnId;
    private WoClassify group;
    /**
     * Starts at -1, but every constructor assigns the passed type, so -1 is seen only if a caller
     * passes it.
     */
    private int itemType = -1;
    private List<WoBanner> banners;
    private WoBanner active;
    private WoVideo sigleVideo;
    private List<WoVideo> videos;
    private List<WoHistory> histories;
    private boolean isHistory;
    private boolean isShowFilter;
    /**
     * Defaults to true; only setNotFirst changes it.
     */
    private boolean isNotFirst = true;

    public HomeItem(int colId, WoClassify group, int type) {
        columnId = colId;
        this.group = group;
        itemType = type;
    }

    public HomeItem(int colId, WoClassify group, int type, WoBanner active) {
        columnId = colId;
        this.group = group;
        itemType = type;
        this.active = active;
    }

    public HomeItem(int colId, WoClassify group, int type, WoVideo sigle) {
        columnId = colId;
        this.group = group;
        itemType = type;
        sigleVideo = sigle;
    }

    /**
     * The list is stored by reference, so later changes to it show through getBanners.
     */
    public HomeItem(int colId, WoClassify group, int type, List<WoBanner>
            banners) {
        columnId = colId;
        this.group = group;
        itemType = type;
        this.banners = banners;
    }

    /**
     * The Void parameter is never read. List<WoBanner> and List<WoVideo> erase to the same type,
     * so without it this constructor would clash with the banner one. Pass null, the only value a
     * Void can hold.
     */
    public HomeItem(int colId, WoClassify group, int type, List<WoVideo> videos, Void voidPara) {
        columnId = colId;
        this.group = group;
        itemType = type;
        this.videos = videos;
    }

    /**
     * The WoHistory and Object parameters are never read; they only give this constructor a
     * signature distinct from the other List overloads after erasure.
     */
    public HomeItem(int colId, WoClassify group, int type, List<WoHistory> his, WoHistory
            para, Object para2) {
        columnId = colId;
        this.group = group;
        itemType = type;
        histories = his;
    }

    /**
     * Appends to the list given to the video-list constructor or to setVideos. If no list was set,
     * or v is null, the call does nothing. The list must support add, since an unmodifiable list
     * throws here.
     */
    public HomeItem addVideo(WoVideo v) {
        if (videos != null && v != null) {
            videos.add(v);
        }
        return this;
    }

    /**
     * Follows the same rules as addVideo, and a null or empty collection is ignored.
     */
    public HomeItem addVideos(Collection<? extends WoVideo> v) {
        if (videos != null && v != null && v.size() > 0) {
            videos.addAll(v);
        }
        return this;
    }

    public int getColumnId() {
        return columnId;
    }

    public HomeItem setColumnId(int columnId) {
        this.columnId = columnId;
        return this;
    }

    public WoClassify getGroup() {
        return group;
    }

    public HomeItem setGroup(WoClassify classify) {
        this.group = classify;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    public HomeItem setItemType(int type) {
        itemType = type;
        return this;
    }

    public List<WoBanner> getBanners() {
        return banners;
    }

    public HomeItem setBanners(List<WoBanner> banners) {
        this.banners = banners;
        return this;
    }

    public WoBanner getActive() {
        return active;
    }

    public HomeItem setActive(WoBanner active) {
        this.active = active;
        return this;
    }

    public WoVideo getSigleVideo() {
        return sigleVideo;
    }

    public HomeItem setSigleVideo(WoVideo sigleVideo) {
        this.sigleVideo = sigleVideo;
        return this;
    }

    public List<WoVideo> getVideos() {
        return videos;
    }

    public HomeItem setVideos(List<WoVideo> videos) {
        this.videos = videos;
        return this;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public HomeItem setHistory(boolean history) {
        isHistory = history;
        return this;
    }

    public boolean isShowFilter() {
        return isShowFilter;
    }

    public HomeItem setShowFilter(boolean showFilter) {
        isShowFilter = showFilter;
        return this;
    }

    public List<WoHistory> getHistories() {
        return histories;
    }

    public boolean isNotFirst() {
        return isNotFirst;
    }

    public HomeItem setNotFirst(boolean notFirst) {
        isNotFirst = notFirst;
        return this;
    }

    @Override
    public String toString() {
        return "HomeItem{" +
                "columnId=" + columnId +
                ", group=" + group +
                ", itemType=" + itemType +
                ", banners=" + banners +
                ", active=" + active +
                ", sigleVideo=" + sigleVideo +
                ", videos=" + videos +
                ", isHistory=" + isHistory +
                ", isShowFilter=" + isShowFilter +
                ", isNotFirst=" + isNotFirst +
                '}';
    }
}
