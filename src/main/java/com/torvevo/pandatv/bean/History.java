package com.torvevo.pandatv.bean;

import android.text.TextUtils;

/**
 * A watch-history record, kept by HistoryDao with xUtils' DbUtils in the table History: one row
 * per content (cid), with the segment last watched of a series, the position reached (ms) and
 * when (timestamp, epoch ms).
 */
public class History {

	/** The row key, given by DbUtils on the first save. */
	private int id;
	private int cid;
	private String title;
	private String segmentTitle;
	private String playUrl;
	private String imgUrl;
	private int contentType;
	private long lastWatchTime;
	private long timestamp;
	/** Selection in the history list's edit mode; not stored. */
	private transient boolean checked;

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSegmentTitle() {
		return segmentTitle;
	}

	public void setSegmentTitle(String segmentTitle) {
		this.segmentTitle = segmentTitle;
	}

	/**
	 * The title with the segment watched, e.g. "某剧 第3集", for a series or variety show.
	 */
	public String getFullTitle() {
		if (isMultiple() && !TextUtils.isEmpty(segmentTitle)) {
			return title + " " + segmentTitle;
		}
		return title;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	/**
	 * A series or variety show, whose segment is restored when it is opened again.
	 */
	public boolean isMultiple() {
		return contentType == Content.TYPE_SERIES || contentType == Content.TYPE_VARIETY;
	}

	public long getLastWatchTime() {
		return lastWatchTime;
	}

	public void setLastWatchTime(long lastWatchTime) {
		this.lastWatchTime = lastWatchTime;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * The content to open again: the detail page loads the rest by its id.
	 */
	public Content toContent() {
		Content content = new Content();
		content.setId(cid);
		content.setTitle(title);
		content.setImg_16_9(imgUrl);
		content.setContentType(contentType);
		return content;
	}
}
