/*
 * Banner page holder for advertisement images. createView inflates one image view per page and
 * keeps it in a field, and UpdateUI then fills that same view for the item at a position.
 * createView must therefore run before UpdateUI. An item with an empty image shows the splash
 * drawable. Otherwise Glide loads the image with the splash drawable as both placeholder and error
 * image.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoAdavertisingItem;
import com.torvevo.pandatv.utils.GlideUtil;

/**
 * Describe： 广告单个图片页面
 */
public class AdInfoHolder implements Holder<WoAdavertisingItem> {
    protected AppCompatImageView imageView;
    /**
     * This target puts a loaded drawable into imageView, but UpdateUI loads straight into the view
     * and does not pass this target.
     */
    private SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            imageView.setImageDrawable(resource);
        }
    };

    @Override
    public View createView(Context context) {
        // Inflating with a null parent means no layout params from a parent are applied; the
        // banner widget hosts the returned view.
        imageView = (AppCompatImageView) LayoutInflater.from(context).inflate(R.layout.adinfo_page,null);
        // FIT_XY stretches the picture to fill the whole view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, WoAdavertisingItem data) {
        if (TextUtils.isEmpty(data.getImage())){
            imageView.setImageResource(R.drawable.icon_splash_bg);
        }else{
            GlideUtil.getGlid(context,data.getImage())
                    .placeholder(R.drawable.icon_splash_bg)
                    .error(R.drawable.icon_splash_bg)
                    .into(imageView);
        }
    }
}
