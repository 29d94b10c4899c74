/*
 * Stand-in for the JLog library's JLog: writes through android.util.Log. The tag is the calling
 * class's simple name and the message starts with the calling method and line.
 */
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JLog {

    /** Longest piece handed to Log in one call; the system log truncates longer lines. */
    private static final int MAX_CHUNK = 3000;
    private static final int JSON_INDENT = 4;

    private static String defaultTag = "JLog";

    private JLog() {
    }

    /**
     * Remembers the application's package name, used as the tag when the caller cannot be found.
     */
    public static void init(Context context) {
        if (context != null) {
            defaultTag = context.getApplicationContext() != null
                    ? context.getApplicationContext().getPackageName() : context.getPackageName();
        }
    }

    public static void e(String msg) {
        StackTraceElement caller = caller();
        print(Log.ERROR, tag(caller), prefix(caller) + msg);
    }

    /**
     * Logs the text pretty-printed when it is a JSON object or array, and as it is otherwise.
     */
    public static void json(String json) {
        StackTraceElement caller = caller();
        String text;
        if (json == null || json.trim().isEmpty()) {
            text = "empty json";
        } else {
            String trimmed = json.trim();
            try {
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(JSON_INDENT);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(JSON_INDENT);
                } else {
                    text = trimmed;
                }
            } catch (JSONException e) {
                text = "invalid json: " + trimmed;
            }
        }
        print(Log.ERROR, tag(caller), prefix(caller) + "\n" + text);
    }

    /** The frame of the code that called e or json (index 0 is this method, 1 is e/json). */
    private static StackTraceElement caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        return trace.length > 2 ? trace[2] : null;
    }

    private static String tag(StackTraceElement caller) {
        if (caller == null) {
            return defaultTag;
        }
        String name = caller.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static String prefix(StackTraceElement caller) {
        return caller == null ? "" : "[" + caller.getMethodName() + ":" + caller.getLineNumber() + "] ";
    }

    private static void print(int priority, String tag, String text) {
        if (text.length() <= MAX_CHUNK) {
            Log.println(priority, tag, text);
            return;
        }
        for (int start = 0; start < text.length(); start += MAX_CHUNK) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_CHUNK)));
        }
    }
}
