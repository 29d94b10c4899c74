package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one SharedPreferences file. Values are read and written by the type of the
 * value (String, Integer, Boolean, Float, Long).
 */
public class SharedPreferencesUtil {
    public static final String FILE_NAME = "share_data";

    public static SharedPreferences getSharedPreferenceInstance(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key. A null value removes the key; a value of another type is stored as
     * its toString().
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Same as {@link #setParam(Context, String, Object)}.
     */
    public static void setParams(Context context, String key, Object value) {
        setParam(context, key, value);
    }

    /**
     * The value stored under key, read as the type of defaultObject, or defaultObject when the key
     * is not stored. A null defaultObject reads a String.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSharedPreferenceInstance(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject == null || defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        return sp.getString(key, defaultObject.toString());
    }
}
