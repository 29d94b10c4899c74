/*
 * Shows a channel's programme schedule during full-screen playback, one item_full_channel row per
 * WoProgram. For today's schedule, each bind compares the ServerTime clock with the programme
 * dates to mark past programmes and the one on air; other days mark neither. Selection is
 * remembered per mode: setSelectedPos records a position together with its mode, and setData(data,
 * mode) or setCurrentMode restores it only when that same mode is shown again.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.adapter.holder.LivingFullProgramHolder;
import com.torvevo.pandatv.utils.DateUtils;

import java.sql.Date;
import java.util.List;

public class LivingFullProgramAdapter extends BaseHolderAbsAdapter<WoProgram, LivingFullProgramHolder>{
    private int selectedPos = -1;
    /**
     * Position saved together with selectedMode, restored whenever that mode is loaded again.
     */
    private int modeSelectedPos = -1;
    private int selectedMode = -1;
    private int currentMode = -1;
    /**
     * Row found on air during the latest binds; -1 when none is found or after a non-zero mode is
     * loaded.
     */
    private int livingPos = -1;
    private boolean isToday;
    private SparseIntArray modeSelects;

    public LivingFullProgramAdapter(Context context, List<WoProgram> data) {
        super(context, data);
        canSelector = true;
        modeSelects = new SparseIntArray(3);

    }

    @Override
    public LivingFullProgramHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_full_channel, parent, false);
        LivingFullProgramHolder lfph = new LivingFullProgramHolder(context, v);
        lfph.setInternalClick(this);
        return lfph;
    }

    @Override
    public void onBindViewHolder(LivingFullProgramHolder holder, int position) {
        WoProgram wp = data.get(position);
        boolean isAgo = true;
        final ServerTime serverTime = ServerTime.getInstance(0L);
        final long time = serverTime.getServerRealTimeMilByEla();
        Date cur = new Date(time);
        // When the schedule is not today, every row counts as past; for today, a row is past once
        // the current time is after the date DateUtils gives for it.
        if(isToday) {
            isAgo = cur.compareTo(DateUtils.getDataDate(wp)) > 0;
        }
        holder.setTimeAgo(wp,isAgo);
        super.onBindViewHolder(holder, position);
        if(isToday) {
            // livingPos is updated only as rows are bound. The last argument is true for every row
            // when nothing is selected, otherwise only for the selected row.
            boolean isOnAir = isOnAir(isAgo, cur, position);
            if(isOnAir) livingPos = position;
            holder.setOnAir(wp, isOnAir, selectedPos == -1 || isSelected(wp, position));
        }else
            holder.setOnAir(wp, false, false);

    }

    @Override
    protected boolean isSelected(WoProgram woProgram, int position) {
        return position == selectedPos;
    }

    @Override
    public LivingFullProgramAdapter setData(List<WoProgram> data) {
        // A plain reload clears the current selection but keeps the mode-saved position for later
        // restoring.
        super.setData(data);
        selectedPos = -1;
        return this;
    }

    public LivingFullProgramAdapter setData(List<WoProgram> data, int mode) {
        JLog.e("mode="+mode+"  old ="+selectedPos+"  se mode="+selectedMode+" mode se pos="+modeSelectedPos);
        // Example: with position 4 saved for mode 1, loading mode 2 clears the selection and
        // loading mode 1 again restores 4.
        if(mode != selectedMode) {
            selectedPos = -1;
        }
        else selectedPos = modeSelectedPos;
        currentMode = mode;
        // Only mode 0 keeps the on-air position, so a stale livingPos cannot match a selection in
        // another mode.
        if(currentMode != 0) livingPos = -1;
        super.setData(data);
        return this;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
        if(currentMode == selectedMode)
        selectedPos = modeSelectedPos;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * Returns whether the new selection is the row last found on air; because livingPos comes from
     * binding, the answer depends on which rows have been bound.
     */
    public boolean setSelectedPos(int selectedPos, int mode) {
        JLog.e("se pos="+selectedPos+"  t se po="+this.selectedPos+"  mode="+mode+"  se mode="+selectedMode+"  mode se pos="+modeSelectedPos);
        this.selectedPos = selectedPos;
        selectedMode = mode;
        modeSelectedPos = selectedPos;
        return selectedPos == livingPos;
    }





    public LivingFullProgramAdapter setToday(boolean today) {
        isToday = today;
        return this;
    }


    /**
     * A past programme is on air when it is the last one, or when the next programme has not
     * started yet. Example: starts at 10:00 and 11:00, now 10:30: row 0 is past and 10:30 <=
     * 11:00, so row 0 is on air, while row 1 is not past.
     */
    private boolean isOnAir(boolean isAgo, Date curDate, int curPos) {
        if(isAgo){
            if(curPos==data.size()-1){
                return true;
            }else if(curDate.compareTo(DateUtils.getDataDate(data.get(curPos + 1))) <= 0)
                return true;
        }
        return false;
    }
}
