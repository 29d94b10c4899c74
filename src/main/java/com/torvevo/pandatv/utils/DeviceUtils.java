package com.torvevo.pandatv.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Screen and storage figures of the device.
 */
public class DeviceUtils {

	/**
	 * Screen width in pixels (ScreenUtils.getScreenWidth).
	 */
	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}

	/**
	 * Bytes still free on the external storage (the SD card), where downloads are kept.
	 */
	public static long getSDAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * Total bytes of the external storage (the SD card).
	 */
	public static long getSDTotalSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}
}
