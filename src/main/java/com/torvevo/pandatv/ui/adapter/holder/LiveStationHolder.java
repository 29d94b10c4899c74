/*
 * Shows a station name in the live screen's station list, red when selected and gray otherwise.
 * Selection is set by the three-argument setData or by setSelected. A click on the name or on the
 * top area turns the name red at once and reports the position to the listener. The holder keeps
 * its own internalClick field, filled through the overridden setter, rather than the base
 * holder's.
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

public class LiveStationHolder extends BaseRecylerHolder<WoStation> {

    private final int colorSe;
    private final int coloNor;
    @ViewInject(R.id.item_live_station_name)
    private CustomFontTextView name;
    private OnItemInternalClick internalClick;

    public LiveStationHolder(Context context, View itemView) {
        super(context, itemView);
        // Both colors are resolved once per holder, so binding only swaps stored ints.
        colorSe = ContextCompat.getColor(context, R.color.colorRedRemind);
        coloNor =  ContextCompat.getColor(context, R.color.colorTxGray);
    }


    @Override
    public void setData(WoStation woStation) {

    }

    @Override
    public void setData(WoStation woStation, int position, boolean isSelected) {
        name.setText(woStation.getStationName());
        name.setTextColor(isSelected?colorSe:coloNor);
    }

    @Event(value = {R.id.item_live_station_name,R.id.item_live_station_top})
    private void click(View v){
        // This row turns red immediately; other rows change color only when the adapter rebinds
        // them or calls setSelected.
        name.setTextColor(colorSe);
        if(internalClick != null){
            internalClick.onItemInternalClick(itemView,v,getAdapterPosition());
        }
    }

    public void setSelected(int pos){
        // Red only when the given position equals this holder's current adapter position.
        name.setTextColor(pos == getAdapterPosition()?colorSe:coloNor);
    }

    @Override
    public LiveStationHolder setInternalClick(OnItemInternalClick internalClick) {
       // Does not call super, so only this class's own field is set and the base holder's listener
       // stays unset.
       this.internalClick = internalClick;
        return this;
    }
}
