/*
 * Loads the fonts/msyh.ttf asset once into a shared Typeface and hands it out. getTypeface loads
 * it lazily; if loading throws, it prints the error, returns null and tries again on the next
 * call.
 */
package com.torvevo.pandatv.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.jiongbull.jlog.JLog;

public class FontProvider {
    private static Typeface face;

    public static void init(Context context) {
        JLog.e("TextView def:" + Typeface.DEFAULT);
        face = Typeface.createFromAsset(context.getAssets(), "fonts/msyh.ttf");
    }

    public static Typeface getTypeface(Context context) {
        if (face == null) {
            try {
                init(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return face;
    }
}
