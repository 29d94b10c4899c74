package com.torvevo.pandatv;

import android.os.incremental.IncrementalManager;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets Android's own APK signature check (PackageManager.getPackageArchiveInfo with
 * GET_SIGNATURES) read the package under Robolectric. The check reads an APK's bytes through
 * android.util.apk.DataSource: by mapping the file into memory (mmap and Android's
 * java.nio.DirectByteBuffer, which a JVM's java.base does not let it build), or, for a file on an
 * incremental file system, with pread, which Robolectric implements. This shadow has every file
 * read the second way; the digests and signatures are then checked by the framework as on a device.
 */
@Implements(value = IncrementalManager.class, isInAndroidSdk = false)
public class ShadowIncrementalManager {

    @Implementation
    protected static boolean isIncrementalFileFd(FileDescriptor fd) {
        return true;
    }
}
