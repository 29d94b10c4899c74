/*
 * Null-tolerant view helpers. They switch one or many views between VISIBLE and GONE, with or
 * without a slide animation, and test whether a touch point lies inside a view's on-screen bounds.
 * They also set padding from dimension resources.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 视图操作工具
 */

public class ViewUtils {

    public static void setViewVisible(View view) {
        if (view!=null) view.setVisibility(View.VISIBLE);
    }
    public static void setViewGone(View view) {
        if (view!=null) view.setVisibility(View.GONE);
    }

    public static void setViewsVisible(View ... views) {
        // Null views inside the array are skipped by setViewVisible, so a mixed array is fine.
        if (views==null || views.length==0) return;
        for (int i = 0; i < views.length; i++) {
            setViewVisible(views[i]);
        }
    }
    public static void setViewsGone(View ... views) {
        if (views==null || views.length==0) return;
        for (int i = 0; i < views.length; i++) {
            setViewGone(views[i]);
        }
    }

    public static void showWithAnimation(Context context, View v, boolean fromLeft) {
        // A view that is already visible is left alone, so repeated calls do not restart the
        // slide-in.
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
            v.setAnimation(AnimationUtils.makeInAnimation(context, fromLeft));
        }
    }

    public static void goneWithAnimation(Context context, View v, boolean toRight) {
        // A view that is already GONE is left alone, so the slide-out is not set again.
        if (v != null && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
            v.setAnimation(AnimationUtils.makeOutAnimation(context, toRight));
        }
    }

    /**
     * 判断触摸点 是否在控件范围内
     * @param statusHeight 小于0时按0处理
     */
    public static boolean isTOuchPointInView(View view, float x, float y, float statusHeight){
        boolean isInView = false;
        if(view != null){
            if(statusHeight < 0){
                statusHeight = 0;
            }
            int[] location = new int[2];
            // The position is relative to the window, so statusHeight moves its top into the same
            // coordinates as the touch.
            view.getLocationInWindow(location);

            float left = location[0];
            float top = location[1] - statusHeight;
            float right = left + view.getMeasuredWidth();
            // Measured size is used, so a view that has not been measured yet has a zero-size
            // area.
            float bottom = top + view.getMeasuredHeight();

            // The edges count as inside. For example, a view at (100, 300) with statusHeight 50
            // and size 200x100 covers x 100..300 and y 250..350, so the point (150, 350) is
            // inside.
            isInView = y >= top && y <= bottom && x >= left && x <= right;
        }
        return isInView;
    }

    public static void setViewPaddingRes(View view, @DimenRes int leftRes, int topRes, int rightRes, int bottomRes){
        if(view != null){
            // All four ids must be dimension resources; a null view is ignored.
            int left = view.getResources().getDimensionPixelOffset(leftRes);
            int top = view.getResources().getDimensionPixelOffset(topRes);
            int right = view.getResources().getDimensionPixelOffset(rightRes);
            int bottom = view.getResources().getDimensionPixelOffset(bottomRes);
            view.setPadding(left, top, right, bottom);
        }
    }

}
