package com.torvevo.pandatv.ui.follow.adapter;

import com.torvevo.pandatv.bean.Column;

/**
 * One row of the pinned-section follow list: a section header (type 1, text is the category name)
 * or a column (type 0). sectionPosition is the index of its section, listPosition its index in
 * the whole list.
 */
public class Item {

	public final int type;
	public final String text;
	public int sectionPosition;
	public int listPosition;
	private Column column;

	public Item(int type, String text) {
		this.type = type;
		this.text = text;
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}
}
