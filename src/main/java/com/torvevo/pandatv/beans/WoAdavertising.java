/*
 * Serializable holder for a list of WoAdavertisingItem images plus an int length. The fields are
 * protected, so subclasses and classes in this package can fill them directly.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;
import java.util.List;

public class WoAdavertising implements Serializable{
	private static final long serialVersionUID = -1401716645310115019L;
	protected int length;
	protected List<WoAdavertisingItem> images;
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public List<WoAdavertisingItem> getImages() {
		return images;
	}
	public void setImages(List<WoAdavertisingItem> images) {
		this.images = images;
	}
	@Override
	public String toString() {
		return "WoAdavertising{" +
				"length=" + length +
				", images=" + images +
				'}';
	}
}
