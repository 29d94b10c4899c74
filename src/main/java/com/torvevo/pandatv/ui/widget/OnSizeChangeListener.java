/*
 * A callback that receives a view with its new width and height and the previous ones after a size
 * change.
 */
package com.torvevo.pandatv.ui.widget;

import android.view.View;

public interface OnSizeChangeListener {
    void onSizeChanged(View view, int w, int h, int oldw, int oldh);
}
