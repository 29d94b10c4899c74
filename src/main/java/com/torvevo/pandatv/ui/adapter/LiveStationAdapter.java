/*
 * Lists WoStation entries as item_live_station rows with a single selection tracked by position. A
 * click updates selectedPos, asks the list to redraw the previously selected row, then runs the
 * base click handling. isSelected compares against selectedPos so the base binding can mark the
 * chosen row. The gray text colour is resolved once, at construction.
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
import com.torvevo.pandatv.ui.adapter.holder.LiveStationHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.util.List;

/** 电视台*/

public class LiveStationAdapter extends BaseHolderAbsAdapter<WoStation, LiveStationHolder> implements OnItemInternalClick{
    protected CustomFontTextView selectedName;
    /**
     * -1 means no station is selected; any other value was a valid index at the time it was set.
     */
    protected int selectedPos = -1;
    protected int firstSelectPos = -1;
    protected int colorNor;
    public LiveStationAdapter(Context context, List data) {
        super(context, data);
        setCanSelector(true);
        // Context.getColor exists only from API 23, so older versions read the same colour through
        // Resources.
        if (Build.VERSION.SDK_INT >= 23)  {
            colorNor = context.getColor(R.color.colorTxGray);
        }else {
            colorNor = context.getResources().getColor(R.color.colorTxGray);
        }
    }

    @Override
    public LiveStationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveStationHolder(context,LayoutInflater.from(context).inflate(R.layout.item_live_station,parent,false)).setInternalClick(this);
    }

    @Override
    protected boolean isSelected(WoStation woStation, int position) {
        return position == selectedPos;
    }

    /**
     * Rejects indexes outside 0..getItemCount()-1 and returns false, leaving the old selection in
     * place; this method redraws no row itself.
     */
    public boolean setSelectedPos(int pos){
        if(pos >= 0 && pos < getItemCount()) {
            selectedPos = pos;
            return true;
        }
        return false;
    }
    public LiveStationAdapter setFirstSelectPos(int firstSelectPos){
        this.firstSelectPos = firstSelectPos;
        return this;
    }

    public void setSelected(int pos, RecyclerView.ViewHolder viewHolder){

    }



    @Override
    public LiveStationAdapter setItemInternalClick(OnItemInternalClick internalClick) {
        super.setItemInternalClick(internalClick);
        return this;
    }

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        // The old position is kept before it is overwritten so that row can be redrawn unselected.
        // Example: with 3 selected, a click on 5 refreshes row 3 and then passes 5 to the base
        // click; clicking the selected row again refreshes nothing.
        int oldPos = selectedPos;
        setSelectedPos(position);
        if(oldPos >= 0 && oldPos != position) {
            notifyItemChanged(oldPos);
        }
        super.onItemInternalClick(itemView, view, position);
    }
}
