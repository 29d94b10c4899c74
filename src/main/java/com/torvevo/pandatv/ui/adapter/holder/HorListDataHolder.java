/*
 * Shows the title and image of any IListShowData item in a horizontal list, and forwards row
 * clicks to the internal click listener together with the adapter position.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.util.IListShowData;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GlideUtil;

import org.xutils.view.annotation.ViewInject;

public class HorListDataHolder<T extends IListShowData> extends BaseRecylerHolder<T> implements View.OnClickListener {
    @ViewInject(R.id.anthology_list_img)
    protected ImageView img;
    @ViewInject(R.id.anthology_list_title)
    protected CustomFontTextView title;

    public HorListDataHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
        // Sizes the item and its image once per holder rather than on every bind.
        UIUtils.setItemWidth(context, itemView,img);
    }

    @Override
    public void onClick(View view) {
        if(internalClick != null){
            // The listener gets the row, the clicked view and the position; with no listener set,
            // a click does nothing.
            internalClick.onItemInternalClick(itemView,view,getAdapterPosition());
        }
    }

    @Override
    public void setData(IListShowData iListShowData) {
        title.setText(iListShowData.getTitle());
        GlideUtil.loadImgWithSmallHorDef(context,iListShowData.getImage(),img);
    }
}
