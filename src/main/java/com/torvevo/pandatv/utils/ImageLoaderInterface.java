package com.torvevo.pandatv.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvevo.pandatv.R;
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

    /** As options, with the default picture while loading, for no URI and on failure. */
    DisplayImageOptions optionsEmpty = new DisplayImageOptions.Builder()
            .cloneFrom(options)
            .showImageOnLoading(R.drawable.default_icon_small)
            .showImageForEmptyUri(R.drawable.default_icon_small)
            .showImageOnFail(R.drawable.default_icon_small)
            .build();

    /** As options, but an empty URI or a failure clears the view (corner marks and logos show nothing then). */
    DisplayImageOptions optionsNoEmpty = new DisplayImageOptions.Builder()
            .cloneFrom(options)
            .resetViewBeforeLoading(true)
            .build();

    /** A user's photo: the default avatar while loading, for no URI and on failure. */
    DisplayImageOptions optionsPhoto = new DisplayImageOptions.Builder()
            .cloneFrom(options)
            .showImageOnLoading(R.drawable.mine_user_def)
            .showImageForEmptyUri(R.drawable.mine_user_def)
            .showImageOnFail(R.drawable.mine_user_def)
            .build();

    /** The avatar of a user without a photo: the default avatar, nothing cached. */
    DisplayImageOptions optionsMovePhoto = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.mine_user_def)
            .showImageOnFail(R.drawable.mine_user_def)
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
