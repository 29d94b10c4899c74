/*
 * Binds one WoVideo into a list card showing its title, watch and like counts, a like icon, and
 * either a play image or a no-play label. Taps on the play and like images are wired by xUtils
 * @Event annotations. They are passed on, with the item view and the adapter position, to an
 * optional OnItemInternalClick that the adapter sets through setOnItemInternalClick.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.CustomRelativeLayout;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 【沃看】列表ItemHolder
 */
public class WokanHolder extends BaseRecylerHolder<WoVideo> {

    @ViewInject(R.id.item_wokan_lay_play)
    private CustomRelativeLayout playLay;

    @ViewInject(R.id.item_wokan_img)
    private ImageView img;

    @ViewInject(R.id.item_wokan_title)
    private CustomFontTextView title;

    //阅读量
    @ViewInject(R.id.item_wokan_readed)
    private CustomFontTextView readed;

    //点赞数
    @ViewInject(R.id.item_wokan_like)
    private CustomFontTextView liked;

    //喜欢
    @ViewInject(R.id.item_wokan_img_like)
    private ImageView likeBtn;

    @ViewInject(R.id.item_wokan_no_play)
    private CustomFontTextView no_play;

    @ViewInject(R.id.item_wokan_img_play)
    private ImageView played;

    /**
     * Null until setOnItemInternalClick is called, and while null, taps on the play and like
     * images do nothing.
     */
    private OnItemInternalClick onItemInternalClick;

    public WokanHolder(Context context, View itemView) {
        super(context, itemView);
        if (playLay != null) {
        }
    }

    @Override
    public void setData(WoVideo woVideo) {
        title.setText(woVideo.getTitle());
        // Watch and like counts are formatted by DatasUtils.munString before display rather than
        // shown as raw numbers.
        readed.setText(DatasUtils.munString(woVideo.getWatch()));

        liked.setText(DatasUtils.munString(woVideo.getUpcount()));
        // The filled heart shows when isUp is true and the outline heart otherwise, so the icon
        // follows the bound data on every rebind.
        likeBtn.setImageResource(woVideo.isUp() ? R.drawable.icon_wokan_like_full :
                R.drawable.icon_wokan_like);
        // A video whose definitions list passes isListValued gets the play image, and otherwise
        // the no-play label shows in its place.
        if (DatasUtils.isListValued(woVideo.getDefinitions())) {
            no_play.setVisibility(View.GONE);
            played.setVisibility(View.VISIBLE);
        } else {
            no_play.setVisibility(View.VISIBLE);
            played.setVisibility(View.GONE);
        }
        GlideUtil.loadImgWithBannerDef(context, woVideo.getImage(), img);
    }

    @Event(R.id.item_wokan_img_play)
    private void playClick(View view) {
        if (onItemInternalClick != null)
            onItemInternalClick.onItemInternalClick(itemView, view, getAdapterPosition());
    }

    /**
     * Forwards the tapped view just as playClick does, so the listener must compare view ids to
     * tell a like tap from a play tap.
     */
    @Event(R.id.item_wokan_img_like)
    private void bottomClick(View view) {
        if (onItemInternalClick != null)
            onItemInternalClick.onItemInternalClick(itemView, view, getAdapterPosition());
    }

    /**
     * Returns this so the call can be chained right after the holder is constructed.
     */
    public WokanHolder setOnItemInternalClick(OnItemInternalClick listener) {
        onItemInternalClick = listener;
        return this;
    }
}
