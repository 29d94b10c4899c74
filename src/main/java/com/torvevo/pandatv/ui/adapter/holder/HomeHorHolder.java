/*
 * Binds a home-page row of up to two side-by-side videos, reusing the single-video holder's
 * subitem binding and jump logic. setDatas sends the first video to slot 1 and the second video,
 * or null, to slot 2. Each group view is tagged with its video so the two xUtils click handlers
 * can read it back and pass it to skip. The whole-row click listener set by the parent is removed,
 * so only the two subitem groups react to clicks.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 横向两视频组holder
 */
public class HomeHorHolder extends HomeSignleHolder {

    @ViewInject(R.id.home_subitem_1)
    protected ViewGroup group1;
    @ViewInject(R.id.item_home__img2)
    protected ImageView img2;
    @ViewInject(R.id.item_home_little_tag_lt1)
    protected ImageView vip1;
    @ViewInject(R.id.item_home_little_tag_lt2)
    protected ImageView vip2;
    @ViewInject(R.id.home_title2)
    protected CustomFontTextView title2;
    @ViewInject(R.id.home_summary2)
    protected CustomFontTextView summary2;
    @ViewInject(R.id.home_tag_label2)
    protected CustomFontTextView label2;
    @ViewInject(R.id.home_tag_up2)
    protected CustomFontTextView up2;

    /**
     * 子视图的 viewGroup
     */
    @ViewInject(R.id.home_subitem_2)
    protected ViewGroup group2;

    protected String ta = "hor";


    public HomeHorHolder(Context context, View itemView) {
        super(context, itemView);
        // The parent constructor registers the holder as the row's click listener; clearing it
        // leaves clicks to the per-group handlers below.
        itemView.setOnClickListener(null);
    }

    @Override
    protected void setDatas(HomeItem homeItem) {
        List<WoVideo> list = homeItem.getVideos();
        // Assumes the list holds at least one video, which is exactly what isValued checks for.
        WoVideo wv = list.get(0);
        group1.setTag(R.id.adapter_item_data_key,wv);
        // The group is passed as null so slot 1 is never hidden; its tag is set directly on the
        // line above instead.
        setSubitemData(wv,null, img1,vip1, title1, summary1, label1,up1);
        // With a one-element list null is passed here, and the parent binding hides group2.
        setSubitemData(list.size() > 1 ? list.get(1) : null,
                group2,img2,vip2, title2, summary2, label2,up2);
    }



    @Override
    protected void setSubitemData(WoVideo video,ViewGroup group, ImageView img,ImageView vip, CustomFontTextView... textViews) {
        super.setSubitemData(video, group,img,vip, textViews);
        if(group != null){
            // The tag is written even when video is null, so a hidden group drops a stale tag from
            // a recycled row and a click reaches skip's null branch.
            group.setTag(R.id.adapter_item_data_key,video);
        }
    }

    @Override
    protected boolean isValued(HomeItem homeItem) {
        return homeItem.getVideos()!= null && homeItem.getVideos().size() > 0;
    }

    @Override
    protected void setImage(WoVideo video, ImageView img) {
        // The horizontal layout uses the small horizontal placeholder in place of the parent's
        // banner placeholder.
        GlideUtil.loadImgWithSmallHorDef(context, video.getImage(), img);
    }

    @Event(R.id.home_subitem_1)
    private void group1Click(View view) {
        WoVideo wv = (WoVideo) view.getTag(R.id.adapter_item_data_key);
        skip(wv);
    }

    @Event(R.id.home_subitem_2)
    private void group2Click(View view) {
        WoVideo wv = (WoVideo) view.getTag(R.id.adapter_item_data_key);
        skip(wv);
    }


}
