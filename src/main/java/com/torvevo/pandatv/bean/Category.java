package com.torvevo.pandatv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A first-level column (category) with its child columns. img and imgNo are the tab icons when
 * selected and not; corner is the corner mark of its contents; contentype is the text type the
 * boutique list gives and type the numeric column type it sorts by. boutique and vip mark the
 * boutique and VIP categories.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = -3518940366612710398L;

	private int id;
	private String name;
	private String color;
	private String img;
	private String imgNo;
	private String corner;
	private String contentype;
	private int type;
	private boolean boutique;
	private boolean vip;
	private List<Column> columns;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImgNo() {
		return imgNo;
	}

	public void setImgNo(String imgNo) {
		this.imgNo = imgNo;
	}

	public String getCorner() {
		return corner;
	}

	public void setCorner(String corner) {
		this.corner = corner;
	}

	public String getContentype() {
		return contentype;
	}

	public void setContentype(String contentype) {
		this.contentype = contentype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setBoutique(boolean boutique) {
		this.boutique = boutique;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
}
