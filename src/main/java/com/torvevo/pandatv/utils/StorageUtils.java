package com.torvevo.pandatv.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps its files in, one per StorageType.
 */
public class StorageUtils {

	/**
	 * The name of each type is the name of its folder.
	 */
	public enum StorageType {
		download
	}

	/**
	 * The type's folder in the app's external files folder when external storage is mounted,
	 * otherwise in its internal files folder. The folder is created when missing.
	 */
	public static File getDirByType(Context context, StorageType type) {
		File root = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalFilesDir(null);
		}
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, type.name());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
