/*
 * Draws 1 px divider lines in two passes that share no state: getItemOffsets reserves a gap to the
 * right of and below each cell, and onDraw reads those gaps back from the layout manager's
 * decoration insets and fills them with the divider colour. A cell's column comes from its span
 * index and span size. Its row comes from its span group index, compared with the last item's.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvevo.pandatv.R;

/**
 * 1 px grid lines between the cells of a GridLayoutManager list: one to the right of every cell
 * but the last in its row and one below every row but the last, so a row of n cells holds n-1
 * lines. Other layout managers are treated as a single column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_SIZE = 1;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no gap at all.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean lastRow;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int last = state.getItemCount() - 1;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            spanCount = glm.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // Example with 3 spans of size 1 and 7 items: item 6 is in group 2, as is the last
            // item, so it gets no bottom line; item 3 is in group 1 and gets one.
            lastRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(last, spanCount);
        } else {
            lastRow = position == last;
        }
        // With 3 spans, a cell at index 1 with size 2 ends at 3 and gets no right line. Outside a
        // grid, 0 + 1 >= 1 holds for every item, so no item gets a right line.
        boolean lastColumn = spanIndex + spanSize >= spanCount;
        outRect.set(0, 0, lastColumn ? 0 : DIVIDER_SIZE, lastRow ? 0 : DIVIDER_SIZE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = lm.getRightDecorationWidth(child);
            int bottom = lm.getBottomDecorationHeight(child);
            int cellLeft = child.getLeft() - lp.leftMargin;
            int cellTop = child.getTop() - lp.topMargin;
            int cellRight = child.getRight() + lp.rightMargin;
            int cellBottom = child.getBottom() + lp.bottomMargin;
            if (right > 0) {
                // The right line also runs down through the bottom gap, so the corner where two
                // lines meet is filled.
                c.drawRect(cellRight, cellTop, cellRight + right, cellBottom + bottom, paint);
            }
            if (bottom > 0) {
                c.drawRect(cellLeft, cellBottom, cellRight + right, cellBottom + bottom, paint);
            }
        }
    }
}
