/*
 * Lists stations for full-screen playback with a single selection tracked by position. A row click
 * first runs the base click handling, then moves selectedPos to the clicked row and refreshes the
 * previously selected one. Holders also receive the base defHolderClick.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.ui.adapter.holder.LivingFullStationHolder;

import java.util.List;

public class LivingFullStationAdapter extends BaseHolderAbsAdapter<WoStation, LivingFullStationHolder> {
    private int selectedPos = -1;
    public LivingFullStationAdapter(Context context, List<WoStation> data) {
        super(context, data);
        canSelector = true;
    }

    @Override
    public LivingFullStationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_full_station, parent, false);
        return new LivingFullStationHolder(context, v).setInternalClick(this).setHolderClick(defHolderClick);
    }

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        super.onItemInternalClick(itemView, view, position);
        JLog.e("LivingFullStationHolder  call item internal click");
        int pos = selectedPos;
        // The old row is refreshed so it loses its highlight; when it is -1, meaning nothing was
        // selected yet, the refresh is skipped.
        selectedPos = position;
        if(pos >= 0) notifyItemChanged(pos);
    }

    @Override
    protected boolean isSelected(WoStation woStation, int position) {
        return position == selectedPos;
    }
}
