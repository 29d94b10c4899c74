package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * One live stream of a channel: its display name (a quality such as "高清") and play URL.
 */
public class Stream implements Serializable {
	private static final long serialVersionUID = 2254073018542739151L;

	private String streamName;
	private String playURL;

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}
}
