/*
 * Callback for a feedback type tap, giving the type and a list of text views.
 */
package com.torvevo.pandatv.view;

import android.widget.TextView;

import java.util.ArrayList;

public interface OnFeedBackTypeClick {
	void onClick(int type, ArrayList<TextView> list);
}
