/*
 * Base video record holding id, title, images, a prevue flag and videoType, shared with WoVideo
 * through its protected fields. Some interface methods return fixed values here, null for getSId
 * and false for isFav, and WoVideo overrides them with its own fields.
 */
package com.torvevo.pandatv.beans;

import com.google.gson.annotations.SerializedName;
import com.torvevo.pandatv.ui.util.IBasePlay;
import com.torvevo.pandatv.ui.util.IId;
import com.torvevo.pandatv.ui.util.IListShowData;

import java.io.Serializable;

/**
 * 短视频数据
 */
public class WoVideoShort implements Serializable , IBasePlay,IListShowData,IId {
	private static final long serialVersionUID = 8068016042932369799L;
	/**有回看权限是试看视频返回的是预览地址*/
	protected boolean isPrevue;
	/**
	 * Gson reads the key id and also accepts pid in its place.
	 */
	@SerializedName(alternate = "pid", value = "id")
	protected String id;
	protected String title;
	protected String image;
	protected String horizonImage;
	protected String verticalImage;

	/**
	 * -1 marks no type set; Gson keeps it when the JSON lacks videoType, since the class has a
	 * no-argument constructor.
	 */
	protected int videoType=-1;

	@Override
	public boolean isPrevue() {
		return isPrevue;
	}

	public WoVideoShort setPrevue(boolean prevue) {
		isPrevue = prevue;
		return this;
	}

	/**
	 * getpId and getId both return id, which setId writes.
	 */
	public String getpId(){return id;}

	public void setId(String pId){this.id = pId;}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getImage() {
		// Returns horizonImage rather than the image field.
		return horizonImage;
	}

	public int getVideoType() {
		return videoType;
	}

	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}

	@Override
	public String getSId() {
		return null;
	}

	/**
	 * 是否是收藏的频道
	 **/
	@Override
	public boolean isFav(){
		return false;
	}

	public String getHorizonImage() {
		return horizonImage;
	}

	public void setHorizonImage(String horizonImage) {
		this.horizonImage = horizonImage;
	}

	public String getVerticalImage() {
		return verticalImage;
	}

	public void setVerticalImage(String verticalImage) {
		this.verticalImage = verticalImage;
	}

	@Override
	public String toString() {
		// super here is Object, so the string ends with the class name and hash code.
		return "WoVideoShort{" +
				"isPrevue=" + isPrevue +
				", id='" + id + '\'' +
				", title='" + title + '\'' +
				", image='" + image + '\'' +
				", horizonImage='" + horizonImage + '\'' +
				", verticalImage='" + verticalImage + '\'' +
				", videoType=" + videoType +
				"}  "+super.toString();
	}
}
