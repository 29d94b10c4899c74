package com.torvevo.pandatv.utils;

import android.content.Context;

/**
 * dp to px.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
