/*
 * Stand-in for the CanRefresh library's CanRefreshLayout: a pull-to-refresh / pull-to-load-more
 * container. The content child (id can_content_view, else the first child) fills the layout, less
 * its margins. A vertical pull down on content that cannot scroll up, past a threshold, calls
 * onRefresh; a pull up on content that cannot scroll down calls onLoadMore when load-more is
 * enabled. The content follows the finger while pulling; other children sit above (before the
 * content) or below (after it) and come into view with it.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class CanRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Implemented by a content view that decides itself whether the touched content can still
     * scroll; asked with every touch event the layout looks at.
     */
    public interface IScrollView {
        boolean canScrollUp(MotionEvent event);

        boolean canScrollDown(MotionEvent event);
    }

    /** Pull distance (dp, after damping) that starts a refresh or a load-more. */
    private static final int TRIGGER_DP = 60;
    /** The content moves half as far as the finger. */
    private static final float DAMPING = 0.5f;
    private static final int RESET_DURATION_MS = 200;

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            startRefresh();
        }
    };
    private final int touchSlop;
    private final int triggerDistance;

    private View contentView;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float downX;
    private float downY;
    private int pullMode = PULL_NONE;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Enters the refreshing state and calls the refresh listener on the next turn of the main
     * looper, once the header has come down, so the caller's code after autoRefresh() has run;
     * also when a refresh is already running, so a caller that changed what to load gets a new
     * onRefresh.
     */
    public void autoRefresh() {
        refreshing = true;
        handler.post(autoRefreshRunnable);
    }

    public void refreshComplete() {
        refreshing = false;
        resetContent();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        resetContent();
    }

    private void startRefresh() {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private View content() {
        if (contentView == null || contentView.getParent() != this) {
            contentView = null;
            int id = getResources().getIdentifier("can_content_view", "id", getContext().getPackageName());
            if (id != 0) {
                View v = findViewById(id);
                if (v != null && v.getParent() == this) {
                    contentView = v;
                }
            }
            if (contentView == null && getChildCount() > 0) {
                contentView = getChildAt(0);
            }
        }
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0;
        int height = 0;
        MarginLayoutParams margins = content != null ? (MarginLayoutParams) content.getLayoutParams() : null;
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            width = content.getMeasuredWidth() + margins.leftMargin + margins.rightMargin;
            height = content.getMeasuredHeight() + margins.topMargin + margins.bottomMargin;
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The content fills the space inside the padding; the other children keep their own height.
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                // the content fills it, less its margins
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth - margins.leftMargin
                        - margins.rightMargin), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.max(0,
                        innerHeight - margins.topMargin - margins.bottomMargin), MeasureSpec.EXACTLY));
            } else {
                child.measure(exactWidth, getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerHeight,
                        MeasureSpec.AT_MOST), 0, child.getLayoutParams().height));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        int contentIndex = content == null ? getChildCount() : indexOfChild(content);
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams margins = (MarginLayoutParams) content.getLayoutParams();
            content.layout(left + margins.leftMargin, top + margins.topMargin,
                    left + margins.leftMargin + content.getMeasuredWidth(),
                    top + margins.topMargin + content.getMeasuredHeight());
        }
        // Children before the content stack upwards from the top edge, those after it downwards
        // from the bottom edge, so a pull reveals them.
        int above = top;
        for (int i = contentIndex - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, above - child.getMeasuredHeight(), left + child.getMeasuredWidth(), above);
            above -= child.getMeasuredHeight();
        }
        int below = bottom;
        for (int i = contentIndex + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, below, left + child.getMeasuredWidth(), below + child.getMeasuredHeight());
            below += child.getMeasuredHeight();
        }
    }

    /** Children take margins (the content keeps its own inside the layout). */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private boolean canContentScrollUp(MotionEvent event) {
        View content = content();
        if (content instanceof IScrollView) {
            return ((IScrollView) content).canScrollUp(event);
        }
        View target = scrollTarget(content);
        return target != null && target.canScrollVertically(-1);
    }

    private boolean canContentScrollDown(MotionEvent event) {
        View content = content();
        if (content instanceof IScrollView) {
            return ((IScrollView) content).canScrollDown(event);
        }
        View target = scrollTarget(content);
        return target != null && target.canScrollVertically(1);
    }

    /** The view with id can_scroll_view inside the content, else the content itself. */
    private View scrollTarget(View content) {
        if (content == null) {
            return null;
        }
        int id = getResources().getIdentifier("can_scroll_view", "id", getContext().getPackageName());
        View target = id != 0 ? content.findViewById(id) : null;
        return target != null ? target : content;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullMode = PULL_NONE;
                // Asked on down too, so an IScrollView can remember where the gesture began.
                canContentScrollUp(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPullIfNeeded(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canContentScrollUp(ev);
                pullMode = PULL_NONE;
                return false;
            default:
                return false;
        }
    }

    /** Decides from a move whether this gesture becomes a pull; true once it does. */
    private boolean startPullIfNeeded(MotionEvent ev) {
        if (pullMode != PULL_NONE) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx) || refreshing || loadingMore) {
            return false;
        }
        if (dy > 0 && refreshEnabled && !canContentScrollUp(ev)) {
            pullMode = PULL_DOWN;
        } else if (dy < 0 && loadMoreEnabled && !canContentScrollDown(ev)) {
            pullMode = PULL_UP;
        }
        if (pullMode != PULL_NONE) {
            // Measured from here, so the content does not jump by the slop.
            downY = ev.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down: keep the gesture to watch for a pull.
                downX = ev.getX();
                downY = ev.getY();
                pullMode = PULL_NONE;
                canContentScrollUp(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullMode == PULL_NONE && !startPullIfNeeded(ev)) {
                    return true;
                }
                float offset = (ev.getY() - downY) * DAMPING;
                if (pullMode == PULL_DOWN) {
                    offset = Math.max(0, offset);
                } else {
                    offset = Math.min(0, offset);
                }
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishPull(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void finishPull(boolean released) {
        View content = content();
        float offset = content != null ? content.getTranslationY() : 0;
        int mode = pullMode;
        pullMode = PULL_NONE;
        resetContent();
        if (!released || Math.abs(offset) < triggerDistance) {
            return;
        }
        if (mode == PULL_DOWN && refreshEnabled && !refreshing) {
            startRefresh();
        } else if (mode == PULL_UP && loadMoreEnabled && !loadingMore) {
            startLoadMore();
        }
    }

    private void resetContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTranslationY() != 0) {
                child.animate().translationY(0).setDuration(RESET_DURATION_MS).start();
            }
        }
    }
}
