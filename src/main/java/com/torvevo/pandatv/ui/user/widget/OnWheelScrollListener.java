/*
 * Callbacks for when a wheel starts scrolling and when it stops.
 */
package com.torvevo.pandatv.ui.user.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
