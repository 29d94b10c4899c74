/*
 * Callback that receives a wheel's old and new value when it changes.
 */
package com.torvevo.pandatv.ui.user.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
