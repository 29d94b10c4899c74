/*
 * Binds one collected channel in the live screen's bottom list: its title, a circular icon and an
 * edit marker. The two-argument setData runs the base binding and then shows the edit marker only
 * while editing. Row clicks go to the internal click listener with the adapter position.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.util.GlideCircleTransform;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 直播界面的底部收藏列表
 */

public class LiveCollectHolder extends BaseRecylerHolder<WoChannel>implements View.OnClickListener {
    @ViewInject(R.id.item_live_collect_img)
    private ImageView img;
    @ViewInject(R.id.item_live_collect_name)
    private CustomFontTextView title;
    @ViewInject(R.id.item_live_collect_edit)
    private ImageView edit;
    public LiveCollectHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(internalClick != null){
            internalClick.onItemInternalClick(itemView,view,getAdapterPosition());
        }
    }

    @Override
    public void setData(WoChannel woChannel) {
        title.setText(woChannel.getTitle());
        if(!TextUtils.isEmpty(woChannel.getIcon())){
            // Icons are cropped to a circle with GlideCircleTransform; an empty icon falls back to
            // the local channel default image.
            GlideUtil.getGlideWithChannelDef(context,woChannel.getIcon())
                    .transform(new GlideCircleTransform(context)).into(img);
        }else{
            img.setImageResource(R.drawable.default_icon_channel);
        }
    }

    @Override
    public void setData(WoChannel woChannel, boolean isEditing){
        // Calls the base version first, then toggles the edit marker, so it shows in editing mode
        // and is gone otherwise.
        super.setData(woChannel,isEditing);
        edit.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }
}
