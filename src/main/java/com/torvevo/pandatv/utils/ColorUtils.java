/*
 * Resolves a color resource to an ARGB int, using Context.getColor on API 23 and above and the
 * Resources lookup on older devices.
 */
package com.torvevo.pandatv.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;

public class ColorUtils {
    public static int getColor(Context context, @ColorRes int colorId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(colorId);
        }
        else {
            return context.getResources().getColor(colorId);
        }
    }
}
