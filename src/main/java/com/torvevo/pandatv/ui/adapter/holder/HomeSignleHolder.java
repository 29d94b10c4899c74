/*
 * Binds a home-page row showing one video and opens the matching screen when the row is clicked.
 * setDatas passes the item's single video to setSubitemData, which fills an image and four text
 * views given in a fixed order (title, summary, label, update info). It also stores the video as a
 * tag on the row; onClick reads that tag back and hands it to skip, which builds an Intent from
 * the video's show type. Multi-video subclasses reuse setSubitemData, setImage and skip and
 * override setImage for their own image shape.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class HomeSignleHolder extends BaseAbsHomeHolder implements View.OnClickListener {
    @ViewInject(R.id.item_home__img1)
    protected ImageView img1;
    @ViewInject(R.id.home_title1)
    protected CustomFontTextView title1;
    @ViewInject(R.id.home_summary1)
    protected CustomFontTextView summary1;
    @ViewInject(R.id.home_tag_label1)
    protected CustomFontTextView label1;
    @ViewInject(R.id.home_tag_up1)
    protected CustomFontTextView up1;


    public HomeSignleHolder(Context context, View itemView) {
        super(context, itemView);
        // Row clicks go to onClick, which depends on the tag written in setDatas.
        itemView.setOnClickListener(this);
    }

    @Override
    protected void setDatas(HomeItem homeItem) {
        setSubitemData(homeItem.getSigleVideo(), null, img1, null, title1, summary1, label1,up1);
        // This tag is what onClick reads; without it a click only logs an error.
        itemView.setTag(R.id.cb_item_tag, homeItem.getSigleVideo());
    }

    /**
     * 获取一个WoVideo的子项信息显示
     *
     * @param video
     * @param group
     * @param img
     * @param textViews
     */
    protected void setSubitemData(WoVideo video, ViewGroup group, ImageView img,ImageView vip, CustomFontTextView... textViews) {
        // textViews must hold at least four entries in the order title, summary, label, update
        // info. A null video hides the group if one is given, and otherwise leaves the views as
        // they are.
        if(video == null){
            if(group != null){
                group.setVisibility(View.GONE);
            }
        }else{
            //显示信息
            if(group != null){
                group.setVisibility(View.VISIBLE);
            }
            setImage(video,img);
            if(vip != null){
                vip.setVisibility(video.isVip() ? View.VISIBLE : View.GONE);
            }
            //设置显示信息
            if(TextUtils.isEmpty(video.getDigests())){
                // With no summary the title gets two lines to fill the freed space; with a summary
                // it is cut to one line.
                textViews[0].setLines(2);
                textViews[1].setVisibility(View.GONE);
            }else{
                textViews[0].setLines(1);
                textViews[1].setVisibility(View.VISIBLE);
                textViews[1].setText(video.getDigests());
            }
            String title = video.getTitle();
            if(title == null){
                title = "";
            }
            textViews[0].setText(title);
            //设置tag
            if(TextUtils.isEmpty(video.getTag())){
                // Label and update views are hidden when their text is empty, so a recycled row
                // never shows a previous video's tag.
                textViews[2].setVisibility(View.GONE);
            }else{
                textViews[2].setVisibility(View.VISIBLE);
                textViews[2].setText(video.getTag());
            }
            //设置更新信息
            if(TextUtils.isEmpty(video.getUpdateInfo())){
                textViews[3].setVisibility(View.GONE);
            }else{
                textViews[3].setVisibility(View.VISIBLE);
                textViews[3].setText(video.getUpdateInfo());
            }

        }

    }
    /**
     * 设置图片
     * @param video
     * @param img
     */
    protected void setImage(WoVideo video, ImageView img) {
        // The single-video row loads with the banner placeholder.
        GlideUtil.loadImgWithBannerDef(context, video.getImage(),  img);
    }

    @Override
    protected boolean isValued(HomeItem homeItem) {
        return homeItem.getSigleVideo() != null;
    }


    @Override
    public void onClick(View view) {
        WoVideo wv = (WoVideo)view.getTag(R.id.cb_item_tag);
        skip(wv);
    }

    /**
     * 跳转前的处理
     * @param wv
     */
    protected void skip(WoVideo wv) {
        if(wv == null){
            JLog.e("when click, the data from tag is null");
        }else{
            // When no Intent is produced for the video's show type, the click is only logged and
            // nothing opens.
            Intent intent = UIUtils.getSkipIntentByShowType(context,wv.getType(),wv);
            if(intent != null){
                JLog.e("will to play activity and data is \n" + wv);
                // The video type is added as the extra "ex_video__type" on top of whatever the
                // Intent already carries.
                intent.putExtra("ex_video__type",wv.getVideoType());
                context.startActivity(intent);
            }else{
                JLog.e("get intent by show type is null and home item is:\n"+ wv);
            }
        }
    }
}
