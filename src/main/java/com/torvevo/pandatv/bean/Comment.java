package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * One user comment on a content: who wrote it (nickname and head image), the text and when.
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = -6420195364838151267L;

	private String nickname;
	private String uimg;
	private String text;
	private String time;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUimg() {
		return uimg;
	}

	public void setUimg(String uimg) {
		this.uimg = uimg;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
