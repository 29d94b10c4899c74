/*
 * Stand-in for the customised bottom-navigation-bar's OnTextInitListener: called once for each
 * tab label when BottomNavigationBar.initialise() builds the tabs, so the app can style it.
 */
package com.ashokvarma.bottomnavigation.utils;

import android.widget.TextView;

public interface OnTextInitListener {
    /**
     * @param textView the tab's label
     * @param txtMode  1 if the tab starts selected, 0 otherwise
     * @param barMode  the bar's mode, e.g. BottomNavigationBar.MODE_FIXED
     */
    void onTextViewInit(TextView textView, int txtMode, int barMode);
}
