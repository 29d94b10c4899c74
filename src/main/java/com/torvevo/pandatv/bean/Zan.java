package com.torvevo.pandatv.bean;

/**
 * A like ("top") or dislike ("step") the user gave a content, kept by ContentZanDao with xUtils'
 * DbUtils in the table Zan so each content is rated once.
 */
public class Zan {

	/** The row key, given by DbUtils on the first save. */
	private int id;
	private int content_id;
	private String type;

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
