/*
 * Builds Glide image requests for a URL, with a fixed placeholder and error drawable for each slot
 * type: banner, small horizontal, small icon, search, vertical and channel. Each get method
 * returns an unstarted builder so callers can chain more options, and the matching load method
 * starts it into an ImageView. All builders come from Glide.with(context), which ties the request
 * to that context's lifecycle.
 */
package com.torvevo.pandatv.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.torvevo.pandatv.R;

public class GlideUtil {

    public static DrawableTypeRequest<String> getGlid(@NonNull Context context, @NonNull String url) {
        return Glide.with(context).load(url);
    }

    public static BitmapTypeRequest<String> getGlidAsBitmap(@NonNull Context context, @NonNull String url) {
        // asBitmap makes the request decode to a single Bitmap instead of a drawable.
        return Glide.with(context).load(url).asBitmap();
    }

    public static DrawableRequestBuilder<String> getGlid(@NonNull Context context, @NonNull String url, boolean isSkipCache) {
        // Passing true bypasses only the memory cache for this request; the disk cache is still
        // used.
        return Glide.with(context).load(url).skipMemoryCache(isSkipCache);
    }

    public static BitmapRequestBuilder getGlideWithBannerDefBitmap(@NonNull Context context, @NonNull String url) {
        // Same banner defaults as getGlideWithBannerDef, but on the Bitmap request. The drawable
        // is shown both while loading and when the load fails.
        return GlideUtil.getGlidAsBitmap(context, url)
                .placeholder(R.drawable.default_icon_big).fitCenter()
                .error(R.drawable.default_icon_big);
    }

    public static DrawableRequestBuilder<?> getGlideWithBannerDef(@NonNull Context context, @NonNull String url) {
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        return GlideUtil.getGlid(context, url)
                .placeholder(R.drawable.default_icon_big).fitCenter()
                .error(R.drawable.default_icon_big);
    }

    public static DrawableRequestBuilder<?> getGlideWithSmallHorDef(@NonNull Context context, @NonNull String url) {
        return GlideUtil.getGlid(context, url)
                .placeholder(R.drawable.default_icon_small)
                .error(R.drawable.default_icon_small);
    }

    public static DrawableRequestBuilder<?> getGlideWithSmallIcon(@NonNull Context context, @NonNull String url) {
        return GlideUtil.getGlid(context, url)
                .placeholder(R.drawable.about_logo)
                .error(R.drawable.about_logo);
    }

    public static void loadImgWithSmallHorDef(@NonNull Context context, @NonNull String url, @NonNull ImageView imgv) {
        getGlideWithSmallHorDef(context, url).into(imgv);
    }

    public static void loadImgWithSmallIcon(@NonNull Context context, @NonNull String url, @NonNull ImageView imgv) {
        getGlideWithSmallIcon(context, url).into(imgv);
    }

    public static DrawableRequestBuilder<?> getGlideWithSearchDef(@NonNull Context context, @NonNull String url) {
        // Uses the same default_icon_small drawable as getGlideWithSmallHorDef.
        return GlideUtil.getGlid(context, url)
                .placeholder(R.drawable.default_icon_small)
                .error(R.drawable.default_icon_small);
    }

    public static void loadImgWithSearchDef(@NonNull Context context, @NonNull String url, @NonNull ImageView imgv) {
        getGlideWithSearchDef(context, url).into(imgv);
    }

    public static void loadImgWithBannerDef(@NonNull Context context, @NonNull String url, @NonNull ImageView imgv) {
        // Skips the load when the context is an AppCompatActivity that is already destroyed,
        // because Glide rejects requests for destroyed activities. Any other context always loads.
        if (!(context instanceof AppCompatActivity) || !((AppCompatActivity) context).isDestroyed())
            getGlideWithBannerDef(context, url).into(imgv);
    }

    public static void loadImgWithBannerDef(@NonNull Context context, @NonNull String url, boolean isSkipCache, @NonNull ImageView imgv) {
        // Starts the banner request whatever the context's state, with the caller choosing whether
        // to bypass the memory cache.
        getGlideWithBannerDef(context, url).skipMemoryCache(isSkipCache).fitCenter().into(imgv);
    }

    public static DrawableRequestBuilder<?> getGlideWithSmallVert(@NonNull Context context, @NonNull String url) {
        return GlideUtil.getGlid(context, url)
                .placeholder(R.drawable.default_icon_ver)
                .error(R.drawable.default_icon_ver);
    }

    public static void loadImgWithSmallVert(@NonNull Context context, @NonNull String url, @NonNull ImageView imgv) {
        getGlideWithSmallVert(context, url).into(imgv);
    }


    public static DrawableRequestBuilder<?> getGlideWithChannelDef(@NonNull Context context, @NonNull String url) {
        return GlideUtil.getGlid(context, url)
                .placeholder(R.drawable.default_icon_channel)
                .error(R.drawable.default_icon_channel);
    }

    public static void loadImgWithChannelDef(@NonNull Context context, @NonNull String url, @NonNull ImageView imgv) {
        getGlideWithChannelDef(context, url).into(imgv);
    }


}
