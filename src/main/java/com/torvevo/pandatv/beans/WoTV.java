/*
 * Serializable record pairing a pid and sid with an int place; its setters return this so a value
 * can be built in one chained expression.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

public class WoTV implements Serializable {
	private static final long serialVersionUID = -708409754418963251L;
	private String pid;
	private String sid;
	private int place;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getPid() {
		return pid;
	}

	public WoTV setPid(String pid) {
		this.pid = pid;
		return this;
	}

	public String getSid() {
		return sid;
	}

	public WoTV setSid(String sid) {
		this.sid = sid;
		return this;
	}

	public int getPlace() {
		return place;
	}

	public WoTV setPlace(int place) {
		this.place = place;
		return this;
	}

	@Override
	public String toString() {
		// place is an int but is printed inside quotes like the two strings.
		return "WoTV{" +
				"pid='" + pid + '\'' +
				", sid='" + sid + '\'' +
				", place='" + place + '\'' +
				'}';
	}
}
