package com.torvevo.pandatv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, as the older screens check it before playing or downloading.
 */
public class HttpUtils {

	/**
	 * True when a network of any type is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * WIFI for Wi-Fi and Ethernet, MOBILE for any cellular network, NONE when nothing is
	 * connected.
	 */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.MOBILE;
		}
		return NetworkType.WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
