package com.torvevo.pandatv.dlna.util;

import android.util.Log;

/**
 * Log helper of the DLNA code.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
