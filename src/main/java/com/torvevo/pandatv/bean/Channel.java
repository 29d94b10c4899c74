/*
 * Holds a live channel's fields, filled through its setters, and overrides ShareContent's getId
 * and getTitle so a channel is shared by its id and name. Both setId overloads write the same id
 * field: the int one directly, the String one by parsing trimmed text with fallback to 0. Play
 * rights travel with the channel as playPower, privilegeProducts and singleProduct, each null
 * until its setter runs.
 */
package com.torvevo.pandatv.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A live channel, or, in the channel category list, a category holding its channels.
 */
public class Channel extends ShareContent {
	private static final long serialVersionUID = 5307460218541920736L;

	private int id;
	private String name;
	private String img;
	private String categoryName;
	private String description;
	private String videoResolution;
	private boolean free;
	/** 0 plays anywhere, 1 only in the province (see OpenHandler.isAllowPlay). */
	private int isProvince;
	private List<Stream> streams;
	private List<Channel> channels;
	private PlayPower playPower;
	private ArrayList<PProduct> privilegeProducts;
	private SingleProduct singleProduct;

	/**
	 * ShareContent reads the id through this override, so it sees whichever setId overload ran
	 * last.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The channel detail sends the id as text; an empty or malformed one leaves 0.
	 */
	public void setId(String id) {
		try {
			// The isEmpty check runs first, so a null id never reaches trim(); trimming lets
			// padded text such as " 12 " parse to 12.
			this.id = TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			// Text such as "12a", or a number beyond int range, ends here and sets the id to 0
			// instead of keeping the earlier value.
			this.id = 0;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A channel is shared under its name.
	 */
	@Override
	public String getTitle() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVideoResolution() {
		return videoResolution;
	}

	public void setVideoResolution(String videoResolution) {
		this.videoResolution = videoResolution;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public int getIsProvince() {
		return isProvince;
	}

	public void setIsProvince(int isProvince) {
		this.isProvince = isProvince;
	}

	public List<Stream> getStreams() {
		return streams;
	}

	public void setStreams(List<Stream> streams) {
		this.streams = streams;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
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
}
