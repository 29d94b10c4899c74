/*
 * A callback that receives a view with its new left and top scroll offsets and the previous ones.
 */
package com.torvevo.pandatv.ui.widget;

import android.view.View;

public interface OnScrollChangedListener {
    void onScrollChangedD(View view, int l, int t, int oldl, int oldt);
}
