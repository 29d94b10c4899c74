/*
 * Holds one start-up picture, filled through setters: resourceUrl gives the image to load and
 * outUrl the link opened on tap, and these are the only two fields with getters. Because it is
 * Serializable, Java serialization writes and reads an instance whole, with every field included.
 */
package com.torvevo.pandatv.bean;

import java.io.Serializable;

/**
 * A start-up (splash) picture: the resource to show, its size, and the link opened when it is
 * tapped.
 */
public class HomeStart implements Serializable {
	/**
	 * Kept fixed so that copies serialized earlier still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 8052513437263312260L;

	private int id;
	private int width;
	private int height;
	private int fileSize;
	private int resourceId;
	private String resourceUrl;
	/**
	 * Null until setOutUrl is called, so readers must allow for there being no link.
	 */
	private String outUrl;
	private int sort;
	private int terminalStartId;
	private String creationTime;
	private String modificationTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getOutUrl() {
		return outUrl;
	}

	public void setOutUrl(String outUrl) {
		this.outUrl = outUrl;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setTerminalStartId(int terminalStartId) {
		this.terminalStartId = terminalStartId;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public void setModificationTime(String modificationTime) {
		this.modificationTime = modificationTime;
	}
}
