/*
 * Extends the two-video row to three videos laid out with vertical posters. setDatas binds slot 1
 * directly and slots 2 and 3 through setSubitemData, hiding any slot the list is too short to
 * fill. The inherited override tags groups 2 and 3 with their videos, and group 1 is tagged here,
 * so each of the three click handlers reads its video back and calls skip.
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
 * 竖向三视频组holder
 */
public class HomeVerHolder extends HomeHorHolder {


    @ViewInject(R.id.home_subitem_3)
    protected ViewGroup group3;
    @ViewInject(R.id.item_home__img3)
    protected ImageView img3;
    @ViewInject(R.id.item_home_little_tag_lt3)
    protected ImageView vip3;
    @ViewInject(R.id.home_title3)
    protected CustomFontTextView title3;
    @ViewInject(R.id.home_summary3)
    protected CustomFontTextView summary3;
    @ViewInject(R.id.home_tag_label3)
    protected CustomFontTextView label3;
    @ViewInject(R.id.home_tag_up3)
    protected CustomFontTextView up3;

    public HomeVerHolder(Context context, View itemView) {
        super(context, itemView);
        ta = "ver";
    }

    @Override
    protected void setDatas(HomeItem homeItem) {
        //显示信息
        List<WoVideo> list = homeItem.getVideos();
        // Same precondition as the parent: the list must hold at least one video.
        group1.setTag(R.id.adapter_item_data_key,list.get(0));
        setSubitemData(list.get(0),null,img1,vip1, title1, summary1, label1,up1);
        setSubitemData(list.size() > 1 ? list.get(1) : null,
                group2,img2,vip2, title2, summary2, label2,up2);
        // With two videos, for example, slot 3 receives null and group3 is hidden.
        setSubitemData(list.size() > 2 ? list.get(2) : null,
                group3,img3, vip3,title3, summary3, label3,up3);
    }

    @Override
    protected void setImage(WoVideo video, ImageView img) {
        // The vertical layout loads the video's vertical image with the small vertical loader
        // instead of the horizontal image.
        GlideUtil.loadImgWithSmallVert(context, video.getVerticalImage(), img);
    }
    @Event(R.id.home_subitem_3)
    private void group3Click(View view) {
        WoVideo wv = (WoVideo) view.getTag(R.id.adapter_item_data_key);
        // Works like the two inherited group handlers; a null tag only logs inside skip.
        skip(wv);
    }
}
