/*
 * Serializable holder for one topic: display type, title, image, a list of WoClassify entries, the
 * paging numbers page and total, and a scratch list of HomeItem. Most setters return this for
 * chaining, but setTopicTitle and setItemlistTemp return void, so a chain must end before either
 * of them.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.List;

public class WoTopic implements Serializable {
	private static final long serialVersionUID = 5490705190907877916L;
	private int showType;
	private String topicTitle;
	private String topicImage;
	private List<WoClassify> catagories;
	/**
	 * page and total are plain ints with no checks here; both stay 0 until set.
	 */
	private int page;
	private int total;

	//临时保存批量获取的数据
	private List<HomeItem> itemlistTemp;

	public String getTopicImage() {
		return topicImage;
	}

	public WoTopic setTopicImage(String topicImage) {
		this.topicImage = topicImage;
		return this;
	}

	public int getShowType() {
		return showType;
	}

	public WoTopic setShowType(int showType) {
		this.showType = showType;
		return this;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public List<WoClassify> getCatagories() {
		return catagories;
	}

	public WoTopic setCatagories(List<WoClassify> catagories) {
		this.catagories = catagories;
		return this;
	}

	public int getPage() {
		return page;
	}

	public WoTopic setPage(int page) {
		this.page = page;
		return this;
	}

	public int getTotal() {
		return total;
	}

	public WoTopic setTotal(int total) {
		this.total = total;
		return this;
	}

	public List<HomeItem> getItemlistTemp() {
		return itemlistTemp;
	}

	public void setItemlistTemp(List<HomeItem> itemlistTemp) {
		this.itemlistTemp = itemlistTemp;
	}
}
