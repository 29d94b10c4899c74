// Stand-in for xUtils 2's LogUtils: logs through android.util.Log, tagged with the simple name of the calling class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String message, Throwable tr) {
        Log.e(callerTag(), String.valueOf(message), tr);
    }

    /** The simple name of the class that called LogUtils (frames: getStackTrace, callerTag, e, caller). */
    private static String callerTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack.length < 4) {
            return "LogUtils";
        }
        String name = stack[3].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
