/*
 * Banner page holder that createView inflates once, after which UpdateUI fills it for each item.
 * With no image string, the item's test drawable resource is shown if it has one. Strings starting
 * with "http" load through the bitmap banner loader with center crop. Other strings load through
 * the drawable banner loader.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.ui.widget.CustomEXImageView;
import com.torvevo.pandatv.utils.GlideUtil;

public class BannerHolder implements Holder<WoBanner> {
    protected CustomEXImageView imageView;
    /**
     * UpdateUI loads directly into imageView and does not use this target.
     */
    private SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            imageView.setImageDrawable(resource);
        }
    };

    @Override
    public View createView(Context context) {
        imageView = (CustomEXImageView) LayoutInflater.from(context).inflate(R.layout.banner_page,null);
        // With adjustViewBounds on, the view can resize to keep the image's aspect ratio.
        imageView.setAdjustViewBounds(true);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, WoBanner data) {
        if (TextUtils.isEmpty(data.getImage())){
            // -1 means the item has no test image. In that case nothing is set, so a reused page
            // keeps its previous picture.
            if (data.getTestImg() != -1) {
                JLog.e("use test image");
                imageView.setImageResource(data.getTestImg());
            }
        }else{
            String img = data.getImage();
            // The prefix check also matches "https" addresses, because they start with "http".
            if (img.startsWith("http")) {
                GlideUtil.getGlideWithBannerDefBitmap(context,img).centerCrop().into(imageView);
            } else {
                GlideUtil.getGlideWithBannerDef(context,img).into(imageView);
            }
        }
    }
}
