/*
 * Stand-in for IconViewItemPagerAdapter, a member that the program's customised fork of the
 * ViewPagerIndicator library (com.viewpagerindicator 2.4.1, served as an apklib) added and the
 * served library lacks: a pager adapter that also makes the view of each page's tab, which
 * TabPageViewIndicator shows.
 */
package com.viewpagerindicator;

import android.view.View;

public interface IconViewItemPagerAdapter {

    /** The tab view of the page at index, made anew on each call. */
    View getView(int index);
}
