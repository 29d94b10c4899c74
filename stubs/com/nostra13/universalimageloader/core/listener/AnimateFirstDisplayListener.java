// Stand-in for the AnimateFirstDisplayListener of Universal-Image-Loader's sample app (it is not part of the served
// library): an image fades in (500 ms) the first time its URI is shown in this process; later displays of the same
// URI, from the memory cache while scrolling, show it at once.
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    private static final int FADE_IN_MS = 500;
    private static final Set<String> shownUris = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view instanceof ImageView && shownUris.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, FADE_IN_MS);
        }
    }
}
