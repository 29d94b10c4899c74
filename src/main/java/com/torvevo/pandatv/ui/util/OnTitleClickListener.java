/*
 * Callback for a title click, given the parent view, the clicked view and the position.
 */
package com.torvevo.pandatv.ui.util;

import android.view.View;

public interface OnTitleClickListener {
    public void onTitleClickListener( View parent, View view, int position);
}
