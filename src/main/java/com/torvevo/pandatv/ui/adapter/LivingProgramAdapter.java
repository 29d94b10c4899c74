/*
 * Shows the programme list for switching during live playback, one item_programs row per
 * WoProgram, with a selection tracked by position. For today's schedule, each bind reads
 * ServerTime and compares it with the date DateUtils gives for a programme, marking past rows and
 * the one on air. For other days, no row is on air and every row counts as past. Reloading data
 * clears the selection.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.adapter.holder.LivingProgramHolder;
import com.torvevo.pandatv.utils.DateUtils;

import java.sql.Date;
import java.util.List;

/**
 *  直播播放 节目切换的 adapter
 */

public class LivingProgramAdapter extends BaseHolderAbsAdapter<WoProgram, LivingProgramHolder>{
    /**
     * -1 means no programme is selected.
     */
    private int selectedPos = -1;
    private boolean isToday;
    /**
     * Last past row, checked during binding, whose following programme had already started.
     */
    private int lastBeforPos;
    private long absTime = 0;
    private String programId;

    public LivingProgramAdapter(Context context, List<WoProgram> data) {
        super(context, data);
        canSelector = true;
    }

    @Override
    public LivingProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_programs, parent, false);
        LivingProgramHolder holder = new LivingProgramHolder(context, v);
        holder.setInternalClick(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(LivingProgramHolder holder, int position) {
        WoProgram wp = data.get(position);
        boolean isAgo = true;
        final ServerTime serverTime = ServerTime.getInstance(0L);
        final long time = serverTime.getServerRealTimeMilByEla();
        Date cur = new Date(time);
        if(isToday)
        isAgo = cur.compareTo(DateUtils.getDataDate(wp)) > 0;
        holder.setTimeAgo(wp,isAgo);
        super.onBindViewHolder(holder, position);
        // isOnAir is asked only for today, since its isAgo input is meaningful only after the
        // server-time comparison.
        if(isToday) holder.setOnAir(wp, isOnAir(isAgo, cur, position));
        else holder.setOnAir(wp, false);

    }

    @Override
    protected boolean isSelected(WoProgram woProgram, int position) {
        return position == selectedPos;
    }

    @Override
    public LivingProgramAdapter setData(List<WoProgram> data) {
        super.setData(data);
        selectedPos = -1;
        return this;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        // Stores the index without a range check, and no row is redrawn here.
        this.selectedPos = selectedPos;

    }

    public LivingProgramAdapter setToday(boolean today) {
        isToday = today;
        return this;
    }

    /**
     * Applies the same on-air rule as the full-screen list. Example: starts at 9:00, 9:30 and
     * 10:00, now 9:45: row 0 is past but row 1 has started, so row 0 becomes lastBeforPos, and row
     * 1 is on air.
     */
    private boolean isOnAir(boolean isAgo, Date curDate, int curPos) {
            if(isAgo){
                if(curPos==data.size()-1){
                    return true;
                }else if(curDate.compareTo(DateUtils.getDataDate(data.get(curPos + 1))) <= 0)
                    return true;
                else lastBeforPos = curPos;
            }
        return false;
    }

    public void setProgramId(String id){
        // Stores the id, then redraws every row.
        this.programId = id;
        notifyDataSetChanged();
    }

    /**
     * Saves the given time in absTime, then redraws every row.
     */
    public void notifyDataSetChanged(long time) {
        absTime = time;
        notifyDataSetChanged();
    }
}
