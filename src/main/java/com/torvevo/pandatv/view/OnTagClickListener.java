/*
 * Callback for a tap on one tag view of a FlowTagLayout, with its position.
 */
package com.torvevo.pandatv.view;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
