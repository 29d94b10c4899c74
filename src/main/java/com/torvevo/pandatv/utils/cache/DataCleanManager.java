package com.torvevo.pandatv.utils.cache;

import android.content.Context;

import com.torvevo.pandatv.utils.Utils;

import java.io.File;

/**
 * Size and clearing of the app's cache dirs (the internal one and, when external storage is
 * available, the external one).
 */
public class DataCleanManager {

    /**
     * Total size of both cache dirs as text, e.g. "1.50MB" (see Utils.byteToKbOrMb).
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return Utils.byteToKbOrMb(size);
    }

    /**
     * Deletes everything inside both cache dirs; the dirs themselves stay. Does disk work, so call
     * it off the main thread.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }
}
