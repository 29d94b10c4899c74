package com.torvevo.pandatv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A second-level column (the programme a user subscribes to) under its category, with the latest
 * contents when the list sends them. vipColumn marks a VIP column (shown with the VIP mark);
 * xmyyColumn marks the boutique columns whose contents are shown as a cover flow and whose "more"
 * page is the VIP list.
 */
public class Column implements Serializable {
	private static final long serialVersionUID = 6920368104815271336L;

	private int id;
	private String name;
	private String desc;
	private String imgUrl;
	private String cornerPic;
	private int columnType;
	private boolean vipColumn;
	private boolean xmyyColumn;
	private Category category;
	private List<Content> contentList;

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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCornerPic() {
		return cornerPic;
	}

	public void setCornerPic(String cornerPic) {
		this.cornerPic = cornerPic;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public boolean isVipColumn() {
		return vipColumn;
	}

	public void setVipColumn(boolean vipColumn) {
		this.vipColumn = vipColumn;
	}

	public boolean isXmyyColumn() {
		return xmyyColumn;
	}

	public void setXmyyColumn(boolean xmyyColumn) {
		this.xmyyColumn = xmyyColumn;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public List<Content> getContentList() {
		return contentList;
	}

	public void setContentList(List<Content> contentList) {
		this.contentList = contentList;
	}
}
