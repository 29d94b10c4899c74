/*
 * Shows one station name between left and right arrow buttons. The xUtils @Event annotation routes
 * clicks on either arrow to click, which turns the name red and reports the arrow view and adapter
 * position. setInternalClick keeps the listener in this class's own field, and that field is the
 * one click reads.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LivingStationHolder extends BaseRecylerHolder<WoStation> {

    @ViewInject(R.id.item_live_station_name)
    private CustomFontTextView name;

    private OnItemInternalClick internalClick;

    private final int colorSe;
    private final int coloNor;

    public LivingStationHolder(Context context, View itemView) {
        super(context, itemView);
        this.colorSe = ContextCompat.getColor(context, R.color.colorRedRemind);
        this.coloNor = ContextCompat.getColor(context, R.color.colorTxGray);

    }

    @Override
    public void setData(WoStation woStation) {

    }

    /**
     * All binding happens in this overload; the one-argument setData sets nothing. b chooses
     * between red and gray text.
     */
    @Override
    public void setData(WoStation woStation, int arg1, boolean b) {
        name.setText(woStation.getStationName());
        name.setTextColor(b ? colorSe : coloNor);
    }

    /**
     * The name turns red before the listener runs, even when no listener is set.
     */
    @Event({R.id.item_live_arrow_left, R.id.item_live_arrow_right})
    private void click(View v) {
        name.setTextColor(colorSe);
        if (internalClick != null) {
            internalClick.onItemInternalClick(itemView, v, getAdapterPosition());
        }
    }

    /**
     * The name is red only when pos equals this holder's adapter position. For example,
     * setSelected(2) turns the holder at position 2 red and every other holder gray.
     */
    public void setSelected(int pos) {
        name.setTextColor(pos == getAdapterPosition() ? colorSe : coloNor);
    }

    @Override
    public LivingStationHolder setInternalClick(OnItemInternalClick internalClick) {
        this.internalClick = internalClick;
        return this;
    }
}
