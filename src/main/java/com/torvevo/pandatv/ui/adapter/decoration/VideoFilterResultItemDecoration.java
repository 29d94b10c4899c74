package com.torvevo.pandatv.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing for a result grid: a 10 dp gap between neighbouring columns, split so every column
 * keeps the same width, and a 10 dp gap below every row but the last. The gaps are filled with
 * the colour set by setColor (0, fully transparent, leaves them empty). Other layout managers are
 * treated as a single column.
 */
public class VideoFilterResultItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING_DP = 10;
    private final int spacing;
    private final Paint paint = new Paint();

    public VideoFilterResultItemDecoration(Context context) {
        spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean lastRow;
        int last = state.getItemCount() - 1;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
            spanCount = ((GridLayoutManager) lm).getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            lastRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(last, spanCount);
        } else {
            lastRow = position == last;
        }
        // Column c of n gets c*s/n on the left and s-(c+1)*s/n on the right: each gap between
        // columns adds up to s and every cell loses the same width.
        int left = spanIndex * spacing / spanCount;
        int right = spacing - (spanIndex + spanSize) * spacing / spanCount;
        outRect.set(left, 0, right, lastRow ? 0 : spacing);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null || paint.getAlpha() == 0) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int cellLeft = child.getLeft() - lp.leftMargin;
            int cellTop = child.getTop() - lp.topMargin;
            int cellRight = child.getRight() + lp.rightMargin;
            int cellBottom = child.getBottom() + lp.bottomMargin;
            int outLeft = cellLeft - lm.getLeftDecorationWidth(child);
            int outRight = cellRight + lm.getRightDecorationWidth(child);
            int outBottom = cellBottom + lm.getBottomDecorationHeight(child);
            c.drawRect(outLeft, cellTop, cellLeft, cellBottom, paint);
            c.drawRect(cellRight, cellTop, outRight, cellBottom, paint);
            c.drawRect(outLeft, cellBottom, outRight, outBottom, paint);
        }
    }
}
