package com.torvevo.pandatv.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Camera and gallery helpers for the avatar.
 */
public class PhotoUtils {
    /**
     * Request code of {@link #openCamera(FragmentActivity)}; the album pick uses the same code.
     */
    public static final int REQUEST_CAMERA = 19001;
    /**
     * Authority of the FileProvider declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.torvevo.pandatv.fileprovider";

    /**
     * The file the last {@link #openCamera(FragmentActivity)} asked the camera to write.
     */
    public static File fileImagePath;

    /**
     * Starts the camera with request code {@link #REQUEST_CAMERA} through the activity, so the
     * result arrives in the activity's onActivityResult. The camera writes the photo to
     * {@link #fileImagePath} (camera/avatar_camera.jpg under the external cache dir, or the cache
     * dir when there is no external storage); an earlier photo there is deleted first, so the file
     * exists afterwards only when a picture was taken.
     */
    public static void openCamera(FragmentActivity activity) {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir = new File(dir, "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "avatar_camera.jpg");
        if (file.exists()) {
            file.delete();
        }
        fileImagePath = file;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // file:// uris may not leave the app from 24 on
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to add the picture at path, so galleries show it.
     */
    public static void broadPic(Activity activity, String path) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
