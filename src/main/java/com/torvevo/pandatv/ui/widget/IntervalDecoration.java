package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Empty space after each item: hor to its right and ver below it. Items in the far right column
 * (the last item of a horizontal list, the last span of a grid row, every item of a vertical list)
 * get no right space unless setIgnorFarRight(false) is called.
 */
public class IntervalDecoration extends RecyclerView.ItemDecoration {
    private int intervalHor;
    private int intervalVer;
    private boolean ignorFarRight = true;
    /**
     * Free tag for the owner, e.g. the grid's column count the intervals were chosen for.
     */
    private int modeTag;

    /**
     * @param hor horizontal interval in px
     * @param ver vertical interval in px
     */
    public IntervalDecoration(int hor, int ver) {
        setInterval(hor, ver);
    }

    /**
     * @param horDp horizontal interval in dp
     * @param verDp vertical interval in dp
     */
    public IntervalDecoration(Context context, int horDp, int verDp) {
        float density = context.getResources().getDisplayMetrics().density;
        setInterval((int) (horDp * density + 0.5f), (int) (verDp * density + 0.5f));
    }

    /**
     * New values apply from the list's next layout pass.
     */
    public void setInterval(int hor, int ver) {
        this.intervalHor = hor;
        this.intervalVer = ver;
    }

    public IntervalDecoration setIgnorFarRight(boolean ignorFarRight) {
        this.ignorFarRight = ignorFarRight;
        return this;
    }

    public IntervalDecoration setModeTag(int modeTag) {
        this.modeTag = modeTag;
        return this;
    }

    public int getModeTag() {
        return modeTag;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int right = intervalHor;
        if (ignorFarRight && isFarRight(view, parent, state)) {
            right = 0;
        }
        outRect.set(0, 0, right, intervalVer);
    }

    private boolean isFarRight(View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            return lp.getSpanIndex() + lp.getSpanSize() >= ((GridLayoutManager) lm).getSpanCount();
        }
        if (lm instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL) {
                return true;
            }
            return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        }
        return false;
    }
}
