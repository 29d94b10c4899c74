package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * One episode (segment) of a series or variety show, with a link back to its content.
 */
public class Segment implements Serializable {
	private static final long serialVersionUID = -8017532465790345922L;

	private String title;
	private String playUrl;
	private Content content;
	private boolean downloaded;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
}
