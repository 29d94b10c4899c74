/*
 * A ViewPager whose swipe paging can be switched off at run time. When the flag is false, it
 * neither intercepts nor handles touches, so they go to its children.
 */
package com.torvevo.pandatv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//可以滑动不滑动ViewPager
public class MyViewPager extends ViewPager {

	private boolean isCanScroll = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here lets child views keep the touch stream instead of the pager taking
		// it over for a drag.
		return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
	}
}
