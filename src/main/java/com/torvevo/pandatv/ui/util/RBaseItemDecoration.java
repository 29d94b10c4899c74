package com.torvevo.pandatv.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line of a fixed height (px) below every item of a vertical list.
 */
public class RBaseItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Colour for decorations built without one; the value of R.color.colorDivider until
     * {@link #setStaticDividerColor(int)} changes it.
     */
    private static int staticDividerColor = 0xFFE5E5E5;

    private final int dividerHeight;
    private final Paint paint;

    /**
     * Uses the colour last given to {@link #setStaticDividerColor(int)}.
     */
    public RBaseItemDecoration(int dividerHeight) {
        this(dividerHeight, staticDividerColor);
    }

    /**
     * @param dividerHeight height in px
     * @param dividerColor  colour value (not a resource id)
     */
    public RBaseItemDecoration(int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Colour for decorations created afterwards with {@link #RBaseItemDecoration(int)}.
     */
    public static void setStaticDividerColor(int color) {
        staticDividerColor = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
