/*
 * Sends analytics events to MobileAppTracker after normalising each text field: null or empty
 * becomes an empty string, and space and tab characters are removed. Each event is also logged
 * under TAG before it is sent.
 */
package com.torvevo.pandatv.ui.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gridsum.mobiledissector.MobileAppTracker;

/**
 * 事件统计处理程序
 */
public class TrackEventHandler {
	public static final String TAG = "TrackEventHandler";

	public static void trackEvent(String actionName, String category, String label, Context context) {
		actionName = filter(actionName);
		category = filter(category);
		label = filter(label);

		Log.i(TAG, "事件统计 actionName:" + actionName +
				"  category:" + category +
				"  label:" + label);
		// The fourth argument is passed as a fixed 0.
		MobileAppTracker.trackEvent(actionName, category, label, 0, context);
	}

	private static String filter(String text){
		return TextUtils.isEmpty(text)? "" : text.replaceAll(" ",  "")
				.replaceAll(" ", "").replaceAll("\t", "");
	}

}
