package com.torvevo.pandatv.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A content of the older version: a video, series, variety show, pictorial, album, live channel or
 * recorded programme (see contentType), and also a notice, a question or a filter tag where those
 * lists reuse it.
 */
public class Content extends ShareContent {
	private static final long serialVersionUID = -2864530962380167145L;

	/** contentType: 1 画报 (pictorial), 2 电视剧 (series), 3 综艺 (variety show), 4 评测 (review),
	 * 5 专辑 (album), 6 直播频道 (live channel), 7 回看节目 (recorded programme). */
	public static final int TYPE_SERIES = 2;
	public static final int TYPE_VARIETY = 3;
	public static final int TYPE_LIVE_CHANNEL = 6;
	public static final int TYPE_RECORD_PROGRAM = 7;

	private int id;
	private int trueId;
	private int contentType;
	private String title;
	private String subtitle;
	private String contentSetTitle;
	private String img;
	private String img_16_9;
	private String keyword;
	private String grade;
	private String playUrl;
	private String text;
	private String desc;
	private String info;
	private String type;
	private String year;
	private String director;
	private String actor;
	private String area;
	private String broadcastTime;
	private String total;
	private String updateNumber;
	private String releaseTime;
	private String collectTime;
	private String startDate;
	private int contentCollectionId;
	private int userID;
	private String userphone;
	private int read_state;
	private int playCount;
	private int topCount;
	private int stepCount;
	private int commentCount;
	private int downloadCount;
	private int collectionCount;
	private int shareCount;
	private boolean free;
	private boolean allowComment;
	private boolean allowDownload;
	private boolean iscollected;
	private boolean news;
	private boolean isStatic;
	private boolean checked;
	/** 0 plays anywhere, 1 only in the province (see OpenHandler.isAllowPlay). */
	private int isProvince;
	private Column column;
	private List<Segment> segments;
	private List<Segment> allSegements;
	private List<Segment> showSegements;
	private List<Content> specialList;
	private List<Content> reviewList;
	private List<Content> likeList;
	private PlayPower playPower;
	private ArrayList<PProduct> privilegeProducts;
	private SingleProduct singleProduct;

	public Content() {
	}

	/**
	 * A content that only shows a title, such as the "全部" entry of a filter.
	 */
	public Content(String title) {
		this.title = title;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTrueId(int trueId) {
		this.trueId = trueId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * A series or variety show, played by its segments.
	 */
	public boolean isMultiple() {
		return contentType == TYPE_SERIES || contentType == TYPE_VARIETY;
	}

	public boolean isZongYi() {
		return contentType == TYPE_VARIETY;
	}

	/**
	 * Opened in the live page rather than the on-demand one.
	 */
	public boolean isLiveChannelOrRecordProgram() {
		return contentType == TYPE_LIVE_CHANNEL || contentType == TYPE_RECORD_PROGRAM;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title cut to length characters, with "..." when it was longer.
	 */
	public String getTitleSubtring(int length) {
		return cut(title, length);
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitleSubtring(int length) {
		return cut(subtitle, length);
	}

	private static String cut(String text, int length) {
		if (text == null || text.length() <= length) {
			return text;
		}
		return text.substring(0, length) + "...";
	}

	public String getContentSetTitle() {
		return contentSetTitle;
	}

	public void setContentSetTitle(String contentSetTitle) {
		this.contentSetTitle = contentSetTitle;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_16_9() {
		return img_16_9;
	}

	public void setImg_16_9(String img_16_9) {
		this.img_16_9 = img_16_9;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getBroadcastTime() {
		return broadcastTime;
	}

	public void setBroadcastTime(String broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUpdateNumber() {
		return updateNumber;
	}

	public void setUpdateNumber(String updateNumber) {
		this.updateNumber = updateNumber;
	}

	/**
	 * The update line of a series or variety show: "全30集" once updateNumber reaches total,
	 * otherwise "更新至12集", and "更新至第5期" for a variety show. Empty without an update number,
	 * so callers hide the label.
	 */
	public String getUpdateStatusText() {
		if (TextUtils.isEmpty(updateNumber)) {
			return "";
		}
		if (isZongYi()) {
			return "更新至第" + updateNumber + "期";
		}
		if (updateNumber.equals(total)) {
			return "全" + total + "集";
		}
		return "更新至" + updateNumber + "集";
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}

	public void setContentCollectionId(int contentCollectionId) {
		this.contentCollectionId = contentCollectionId;
	}

	/**
	 * For a notice: the time of the last query of the notices when it was received.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public int getRead_state() {
		return read_state;
	}

	public void setRead_state(int read_state) {
		this.read_state = read_state;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getTopCount() {
		return topCount;
	}

	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}

	public int getStepCount() {
		return stepCount;
	}

	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setCollectionCount(int collectionCount) {
		this.collectionCount = collectionCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isAllowComment() {
		return allowComment;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public boolean isAllowDownload() {
		return allowDownload;
	}

	public void setAllowDownload(boolean allowDownload) {
		this.allowDownload = allowDownload;
	}

	public boolean isIscollected() {
		return iscollected;
	}

	public void setIscollected(boolean iscollected) {
		this.iscollected = iscollected;
	}

	public boolean isNews() {
		return news;
	}

	public void setNews(boolean news) {
		this.news = news;
	}

	/**
	 * A content whose detail is read from the static (cached) interface.
	 */
	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getIsProvince() {
		return isProvince;
	}

	public void setIsProvince(int isProvince) {
		this.isProvince = isProvince;
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}

	public boolean hasSegments() {
		return segments != null && !segments.isEmpty();
	}

	/**
	 * The position of segment among the segments, matched by play URL and title, or -1.
	 */
	public int indexOfSegment(Segment segment) {
		if (segment != null && segments != null) {
			for (int i = 0; i < segments.size(); i++) {
				Segment s = segments.get(i);
				if (TextUtils.equals(s.getPlayUrl(), segment.getPlayUrl())
						&& TextUtils.equals(s.getTitle(), segment.getTitle())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The full segment list of the search result, ending in "收起".
	 */
	public List<Segment> getAllSegements() {
		return allSegements;
	}

	public void setAllSegements(List<Segment> allSegements) {
		this.allSegements = allSegements;
	}

	/**
	 * The short segment list of the search result, ending in "更多".
	 */
	public List<Segment> getShowSegements() {
		return showSegements;
	}

	public void setShowSegements(List<Segment> showSegements) {
		this.showSegements = showSegements;
	}

	public List<Content> getSpecialList() {
		return specialList;
	}

	public void setSpecialList(List<Content> specialList) {
		this.specialList = specialList;
	}

	public boolean hasSpecialList() {
		return specialList != null && !specialList.isEmpty();
	}

	/**
	 * The position of content in this content's album (special) list, by id, or -1.
	 */
	public int indexOfContentForSpecial(Content content) {
		if (content != null && specialList != null) {
			for (int i = 0; i < specialList.size(); i++) {
				if (specialList.get(i).getId() == content.getId()) {
					return i;
				}
			}
		}
		return -1;
	}

	public List<Content> getReviewList() {
		return reviewList;
	}

	public void setReviewList(List<Content> reviewList) {
		this.reviewList = reviewList;
	}

	public boolean hasReviewList() {
		return reviewList != null && !reviewList.isEmpty();
	}

	public List<Content> getLikeList() {
		return likeList;
	}

	public void setLikeList(List<Content> likeList) {
		this.likeList = likeList;
	}

	public boolean hasLikeList() {
		return likeList != null && !likeList.isEmpty();
	}

	public PlayPower getPlayPower() {
		return playPower;
	}

	public void setPlayPower(PlayPower playPower) {
		this.playPower = playPower;
	}

	public ArrayList<PProduct> getPrivilegeProducts() {
		return privilegeProducts;
	}

	public void setPrivilegeProducts(ArrayList<PProduct> privilegeProducts) {
		this.privilegeProducts = privilegeProducts;
	}

	public SingleProduct getSingleProduct() {
		return singleProduct;
	}

	public void setSingleProduct(SingleProduct singleProduct) {
		this.singleProduct = singleProduct;
	}

	/**
	 * A new history record of watching this content, at lastWatchTime (ms) of segment, or of the
	 * content itself when segment is null.
	 */
	public History toHistory(Segment segment, int lastWatchTime) {
		History history = new History();
		history.setCid(id);
		history.setTitle(title);
		history.setImgUrl(img_16_9);
		history.setContentType(contentType);
		history.setLastWatchTime(lastWatchTime);
		history.setTimestamp(System.currentTimeMillis());
		if (segment != null) {
			history.setSegmentTitle(segment.getTitle());
			history.setPlayUrl(segment.getPlayUrl());
		}
		return history;
	}
}
