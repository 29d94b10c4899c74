/*
 * Grid cell holder for episode numbers. The number shown comes from the adapter position, and a
 * trailer badge appears for prevue entries. The three-argument setData swaps the number for a
 * playing icon on the current episode. Taps on the cell go to the internal click listener.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.ViewInject;

public class AnthologyNumHolder extends BaseRecylerHolder<WoVideoShort> implements View.OnClickListener{
    @ViewInject(R.id.anthology_num)
    protected CustomFontTextView num;
    @ViewInject(R.id.anthology_trailer)
    protected ImageView trailer;
    @ViewInject(R.id.anthology_playing)
    protected ImageView playing;
    public AnthologyNumHolder(Context context, View itemView) {
        super(context, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void setData(WoVideoShort data) {
        // The number depends on position, not on the data, so position 0 shows "1". While a layout
        // is pending, getAdapterPosition is -1 and the cell shows "0".
        num.setText((getAdapterPosition()+1)+"");
        trailer.setVisibility(data.isPrevue()?View.VISIBLE:View.GONE);
    }

    @Override
    public void setData(WoVideoShort data, int pos, boolean isPlaying) {
        setData(data);
        // The number and the playing icon are always set opposite to each other, so a recycled
        // cell never shows both.
        if (isPlaying){
            num.setVisibility(View.GONE);
            playing.setVisibility(View.VISIBLE);
        }else {
            num.setVisibility(View.VISIBLE);
            playing.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // A click reports the whole cell view together with its adapter position.
        if (internalClick != null){
            internalClick.onItemInternalClick(itemView,v,getAdapterPosition());
        }
    }
}
