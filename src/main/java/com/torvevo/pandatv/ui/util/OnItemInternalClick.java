/*
 * Callback for a click on a view inside an item at a position.
 */
package com.torvevo.pandatv.ui.util;

import android.view.View;

public interface OnItemInternalClick {
    void onItemInternalClick(View parent, View view, int position);
}
