package com.torvevo.pandatv.utils;

import android.util.Log;

/**
 * Log helper of the older screens. Messages go to android.util.Log; p has no tag of its own and
 * logs under TAG.
 */
public class L {
	public static final String TAG = "PandaTV";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	/**
	 * Prints a message under the common tag, e.g. a server answer while it is being parsed.
	 */
	public static void p(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
