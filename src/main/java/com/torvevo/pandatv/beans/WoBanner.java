/*
 * A banner entry with a title, an image and a source id, usable wherever IBasePlay or IId is
 * expected. getId hands out the source id as its identity. getSId always returns null and isFav
 * always returns false.
 */
package com.torvevo.pandatv.beans;

import android.support.annotation.DrawableRes;

import com.torvevo.pandatv.ui.util.IBasePlay;
import com.torvevo.pandatv.ui.util.IId;

import java.io.Serializable;

public class WoBanner implements Serializable, IBasePlay, IId {
	private static final long serialVersionUID = -2841810497581265967L;
	protected String title;
	protected String image;
	protected int showType;
	protected String sourceId;
	protected String source;
	/**
	 * Stays -1 until setTestImg is called.
	 */
	protected int testImg = -1;

	public String getId() {
		return sourceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getImage() {
		return image;
	}
	@Override
	public String getSId() {
		return null;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getShowType() {
		return showType;
	}

	@Override
	public boolean isFav() {
		return false;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	@DrawableRes
	public int getTestImg() {
		return testImg;
	}

	/**
	 * Returns this so the drawable can be set while the banner is built.
	 */
	public WoBanner setTestImg(@DrawableRes int testImg) {
		this.testImg = testImg;
		return this;
	}

	@Override
	public String toString() {
		return "WoBanner{" +
				"title='" + title + '\'' +
				", image='" + image + '\'' +
				", showType=" + showType +
				", sourceId='" + sourceId + '\'' +
				", source='" + source + '\'' +
				", testImg=" + testImg +
				'}';
	}


}
