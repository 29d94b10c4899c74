package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works while it is off.
 */
public class CustomViewPager extends ViewPager {
    private boolean customCanScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomCanScroll(boolean customCanScroll) {
        this.customCanScroll = customCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While off, touches go to the page content untouched.
        return customCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return customCanScroll && super.onTouchEvent(ev);
    }
}
