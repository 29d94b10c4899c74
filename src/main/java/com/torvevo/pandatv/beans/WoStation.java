/*
 * Serializable value object for one station: its name, a sort value, its channel list and two
 * flags that callers set once work on the station is done. It has only accessors and toString, so
 * any loading or ordering happens in the code that fills it.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.List;

public class WoStation implements Serializable {
	private static final long serialVersionUID = -5885891164899602806L;
	private String stationName;
	private String sort;
	/**
	 * Set only through setHasSetChannels; nothing here ties it to channelList.
	 */
	private boolean hasSetChannels;
	private List<WoChannel> channelList;
	private boolean isCollects;//是否查询过频道收藏情况

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<WoChannel> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<WoChannel> channelList) {
		this.channelList = channelList;
	}

	public boolean isHasSetChannels() {
		return hasSetChannels;
	}

	public void setHasSetChannels(boolean hasSetChannels) {
		this.hasSetChannels = hasSetChannels;
	}

	public boolean isCollects() {
		return isCollects;
	}

	public void setCollects(boolean collects) {
		isCollects = collects;
	}

	@Override
	public String toString() {
		return "WoStation{" +
				"stationName='" + stationName + '\'' +
				", sort=" + sort +
				", hasSetChannels=" + hasSetChannels +
				", channelList=" + channelList +
				", isCollects=" + isCollects +
				'}';
	}
}
