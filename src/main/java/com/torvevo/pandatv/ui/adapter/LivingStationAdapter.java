/*
 * Adapter for a station list with one selected row. Each row holder gets this adapter as its
 * internal click listener, so a tap reaches onItemInternalClick. That method moves the selected
 * position, refreshes the previously selected row, and then hands the click to the base class.
 * isSelected reports a row as selected only when its position equals selectedPos. No row is
 * selected until a click or a successful setSelectedPos call.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.ui.adapter.holder.LivingStationHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.util.List;

public class LivingStationAdapter extends BaseHolderAbsAdapter<WoStation,LivingStationHolder> implements OnItemInternalClick {
    /**
     * -1 means nothing is selected; setSelectedPos only ever stores values from 0 to
     * getItemCount()-1.
     */
    protected int selectedPos = -1;
    protected int firstSelectPos = -1;
    protected CustomFontTextView selectedName;
    protected int colorNor;
    public LivingStationAdapter(Context context, List datas) {
        super(context, datas);
        setCanSelector(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor exists from API 23 (M) onward, so older versions read the color
            // through Resources.getColor.
            colorNor = context.getColor(R.color.colorTxGray);
        }else{
            colorNor = context.getResources().getColor(R.color.colorTxGray);
        }
    }

    @Override
    public LivingStationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LivingStationHolder(context, LayoutInflater.from(context).inflate(R.layout.item_living_station,parent,false)).setInternalClick(this);
    }

    @Override
    protected boolean isSelected(WoStation item, int pos) {
        return pos == selectedPos;
    }

    public boolean setSelectedPos(int selectedPos) {
        // An out-of-range value keeps the current selection and returns false; with 5 items, pos 5
        // or -1 is rejected.
        if (selectedPos >= 0 && selectedPos <getItemCount()){
            this.selectedPos = selectedPos;
            return true;
        }else {
            return false;
        }
    }

    public LivingStationAdapter setFirstSelectPos(int firstSelectPos) {
        this.firstSelectPos = firstSelectPos;
        return this;
    }

    public void setSelected(int pos, RecyclerView.ViewHolder holder) {
    }


    @Override
    public LivingStationAdapter setItemInternalClick(OnItemInternalClick itemInternalClick) {
        super.setItemInternalClick(itemInternalClick);
        return this;
    }

    @Override
    public void onItemInternalClick(View item, View view, int pos) {
        // The old position is kept so its row can be redrawn as unselected. Moving from row 2 to
        // row 4 refreshes row 2 here. Clicking the already selected row, or clicking when nothing
        // was selected (-1), refreshes nothing here.
        int temp = selectedPos;
        setSelectedPos(pos);
        if (temp >= 0 && temp != pos){
            notifyItemChanged(temp);
        }
        super.onItemInternalClick(item, view, pos);
    }
}
