package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;

/**
 * Content view of a CanRefreshLayout whose scroll state is decided by someone else: the refresh
 * layout asks this view (as its IScrollView) and the question goes to the object set with
 * setiScrollView, e.g. the screen that knows which list lies under the touch. Also reports its own
 * scroll changes to an OnScrollChangedListener.
 */
public class CustomLinearLayout extends LinearLayout implements CanRefreshLayout.IScrollView {
    private CanRefreshLayout.IScrollView iScrollView;
    private OnScrollChangedListener onScrollChangedListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setiScrollView(CanRefreshLayout.IScrollView iScrollView) {
        this.iScrollView = iScrollView;
    }

    public void setOnScrolledChangeListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    /**
     * Without a delegate the layout itself never scrolls, so a pull always reaches the refresh
     * layout.
     */
    @Override
    public boolean canScrollUp(MotionEvent event) {
        return iScrollView != null && iScrollView.canScrollUp(event);
    }

    @Override
    public boolean canScrollDown(MotionEvent event) {
        return iScrollView != null && iScrollView.canScrollDown(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChangedD(this, l, t, oldl, oldt);
        }
    }
}
