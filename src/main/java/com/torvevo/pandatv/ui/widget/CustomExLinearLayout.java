/*
 * A LinearLayout whose measured height is forced to 9/16 of its measured width whenever the
 * superclass measurement differs from 16:9 by more than 0.003, logging the values before and
 * after. Children are measured by the superclass before the height changes, so they keep the
 * measurements made for the original height.
 */
package com.torvevo.pandatv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jiongbull.jlog.JLog;

public class CustomExLinearLayout extends LinearLayout {
    public CustomExLinearLayout(Context context) {
        super(context);
    }

    public CustomExLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomExLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w =getMeasuredWidth();
        int h=getMeasuredHeight();
        // A zero width is skipped; a zero height makes w/h infinite, so it is always resized. For
        // example, w=720 and h=500 gives a ratio of 1.44, a difference of 0.337, and h becomes
        // 405.
        if(w>0){
            float a = Math.abs((16.f/9)-(w*1.f/h));
            JLog.e("vvv ws="+w+"  hs="+h+"   a="+a);
            if(a>0.003){
                h = (int) (w*9.f/16);
                setMeasuredDimension(w, h);
                JLog.e("vvv after rest hs="+h);
            }

        }

    }
}
