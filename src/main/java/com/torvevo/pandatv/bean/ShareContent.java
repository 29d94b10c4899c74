package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * What the share dialog needs of a shared item: its id for the share count, a title, the link and
 * the section it was shared from (for the event tracker). Contents, channels and events share
 * this way.
 */
public abstract class ShareContent implements Serializable {
	private static final long serialVersionUID = -2391485106617294073L;

	private String shareUrl;
	private String comeFrom;

	public abstract int getId();

	public abstract String getTitle();

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}
}
