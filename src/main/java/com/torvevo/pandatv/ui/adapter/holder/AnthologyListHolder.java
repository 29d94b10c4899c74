/*
 * Row holder for an episode list entry showing a thumbnail and a title. The three-argument setData
 * fills the row and colors the title red when the entry is playing and mid grey otherwise. A tap
 * anywhere on the row is reported to the internal click listener with the row view and the
 * holder's adapter position.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ColorUtils;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class AnthologyListHolder extends BaseRecylerHolder<WoVideoShort> implements View.OnClickListener{
    @ViewInject(R.id.anthology_list_img)
    protected ImageView img;
    @ViewInject(R.id.anthology_list_title)
    protected CustomFontTextView title;
    protected final int playingColor;
    protected final int normalColor;
    public AnthologyListHolder(Context context, View itemView) {
        super(context, itemView);
        // Both colors are resolved once per holder and reused on every bind.
        playingColor = ColorUtils.getColor(context, R.color.colorRedMain);
        normalColor = ColorUtils.getColor(context, R.color.colorTitleMidGrey);
        itemView.setOnClickListener(this);
        // Only layouts that contain video_list_lay_hor get their width adjusted through
        // UIUtils.setItemWidth; other layouts keep their inflated size.
        if (itemView.findViewById(R.id.video_list_lay_hor) != null){
            UIUtils.setItemWidth(context,itemView,img);
        }
    }

    @Override
    public void setData(WoVideoShort data) {
        title.setText(data.getTitle());
        // With an empty image URL nothing is loaded, and the ImageView is cleared.
        if (!TextUtils.isEmpty(data.getImage())) {
            GlideUtil.loadImgWithSmallHorDef(context,data.getImage(),img);
        } else {
            img.setImageDrawable(null);
        }
    }

    @Override
    public void setData(WoVideoShort data, int pos, boolean isPlaying) {
        setData(data);
        int c = normalColor;
        if (isPlaying){
            c = playingColor;
        }
        // setTextColor is called only when the color actually differs from the current one.
        if (c != title.getCurrentTextColor()) {
            title.setTextColor(c);
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns -1 while a layout is pending, and that value is passed on as
        // it is.
        if (internalClick != null){
            internalClick.onItemInternalClick(itemView,v,getAdapterPosition());
        }
    }

}
