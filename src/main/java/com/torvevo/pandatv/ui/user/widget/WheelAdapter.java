/*
 * Supplies a wheel with its item count, the item text at an index, and a maximum length.
 */
package com.torvevo.pandatv.ui.user.widget;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
