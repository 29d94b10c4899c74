package com.torvevo.pandatv.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvevo.pandatv.base.PWTV3Application;

/**
 * Gives implementing classes the shared Universal-Image-Loader and its display options. The
 * loader is set up with the default configuration the first time a class uses these constants,
 * which must be after the application has been created.
 */
public interface ImageLoaderInterface {

    ImageLoader imageLoader = Holder.initImageLoader();

    /** Memory and disk cached, EXIF orientation applied, RGB_565 to halve the memory. */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * For marks drawn over other pictures (category corners, channel logos): the view is emptied
     * before loading, so a recycled view never shows the last mark, and the alpha is kept.
     */
    DisplayImageOptions optionsNoEmpty = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    class Holder {
        static ImageLoader initImageLoader() {
            ImageLoader loader = ImageLoader.getInstance();
            PWTV3Application application = PWTV3Application.getInstance();
            if (!loader.isInited() && application != null) {
                loader.init(ImageLoaderConfiguration.createDefault(application));
            }
            return loader;
        }
    }
}
