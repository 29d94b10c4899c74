package com.torvevo.pandatv.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the share dialog needs of a shared item: its id for the share count, a title, the link and
 * the section it was shared from (for the event tracker). Contents, channels and events share
 * this way. Contents and channels also carry the breadcrumbs of the way the user came to them,
 * which the video tracker reports as their web channel.
 */
public abstract class ShareContent implements Serializable {
	private static final long serialVersionUID = -2391485106617294073L;

	/** Breadcrumb levels run from 1 (where the user started, e.g. "精品") to 5 (the item). */
	private static final int CRUMB_LEVELS = 5;

	private String shareUrl;
	private String comeFrom;
	private String[] crumbs = new String[CRUMB_LEVELS];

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

	/**
	 * Sets the breadcrumb of a level (1 to 5), replacing the one there. 1 is where the user
	 * started (e.g. "精品"), 2 the parent column, 3 the place on the page (e.g. "焦点图"), 4 the
	 * column and 5 the item.
	 */
	public void addCrumb(String crumb, int level) {
		if (level >= 1 && level <= CRUMB_LEVELS) {
			crumbs[level - 1] = crumb;
		}
	}

	/**
	 * The breadcrumb of a level (1 to 5), or null when none is set there.
	 */
	public String getCrumb(int level) {
		return level >= 1 && level <= CRUMB_LEVELS ? crumbs[level - 1] : null;
	}

	public String[] getCrumbs() {
		return crumbs;
	}

	/**
	 * Takes over a copy of another item's breadcrumbs (getCrumbs), so crumbs added here do not
	 * change that item's.
	 */
	public void setCrumbs(String[] crumbs) {
		this.crumbs = new String[CRUMB_LEVELS];
		if (crumbs != null) {
			System.arraycopy(crumbs, 0, this.crumbs, 0, Math.min(crumbs.length, CRUMB_LEVELS));
		}
	}

	/**
	 * The breadcrumbs set, from level 1 down, joined with "/", e.g. "精品/纪录片/列表/自然".
	 */
	public String getVideoWebChannel() {
		StringBuilder builder = new StringBuilder();
		for (String crumb : crumbs) {
			if (!TextUtils.isEmpty(crumb)) {
				if (builder.length() > 0) {
					builder.append('/');
				}
				builder.append(crumb);
			}
		}
		return builder.toString();
	}
}
