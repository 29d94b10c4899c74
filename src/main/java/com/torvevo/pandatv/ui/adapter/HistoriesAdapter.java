/*
 * Lists ITimeshowListData entries, each with a check control for batch selection and delete.
 * Checked rows are kept in selectArraries, keyed by adapter position, and isSelected reads that
 * map back when the base adapter binds. Tapping a row instead opens the page that DatasUtils
 * builds for that entry, with the isTv flag set through setTv. Selections can be read out as items
 * or as ids and removed from data by delSelectors, while selectAll fills the map only when the
 * base adapter's editing flag is set.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.adapter.holder.HistoriesHolder;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.ITimeshowListData;

import java.util.ArrayList;
import java.util.List;

public class HistoriesAdapter<T extends ITimeshowListData> extends BaseHolderAbsAdapter<T, HistoriesHolder<T>> {

    /**
     * Maps adapter position at check time to its item. SparseArray keeps keys sorted, so reading
     * by valueAt follows ascending position order.
     */
    private SparseArray<T> selectArraries;
    private boolean isTv;

    public HistoriesAdapter(Context context, List<T> list) {
        super(context, list);
        setCanSelector(true);
        selectArraries = new SparseArray<>();
    }

    @Override
    public HistoriesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_histories, parent, false);
        HistoriesHolder hh = new HistoriesHolder(context, v);
        // The adapter receives both check changes and taps, so it can update the selection map
        // before handing off to the base class.
        hh.setInternalCheckChangedListener(this);
        hh.setInternalClick(this);
        return hh;
    }

    @Override
    protected boolean isSelected(T woHistory, int position) {
        // Membership is decided by position alone; the item argument is not consulted.
        return selectArraries.indexOfKey(position) >= 0;
    }

    @Override
    public void onItemInternalCheckedChanged(View parentView, View view, int postion, boolean checkStatus) {
        // append is fastest when keys arrive in ascending order but falls back to a normal put
        // otherwise. Checking a position again overwrites its entry.
        if (checkStatus)
            selectArraries.append(postion, data.get(postion));
        else
            selectArraries.remove(postion);
        JLog.e("selectors size=" + selectArraries.size());
        // The base handler runs after the map changes, so getSelectorCount already reflects this
        // check when it is called.
        super.onItemInternalCheckedChanged(parentView, view, postion, checkStatus);
    }

    @Override
    public void onItemInternalClick(View parentView, View view, int position) {
        // 进入点播或直播页
        Intent intent = DatasUtils.getOnDemandIntentByListData(context, data.get(position), isTv);
        // Nothing is started when DatasUtils returns no intent for the entry.
        if (intent != null)
            context.startActivity(intent);
    }

    @Override
    protected void resetSelectors() {
        selectArraries.clear();
    }

    @Override
    public int getSelectorCount() {
        return selectArraries.size();
    }

    @Override
    public SparseArray<T> getSelectors() {
        return selectArraries;
    }

    /**
     * Returns null rather than an empty list when nothing is selected; otherwise it returns the
     * items in ascending position order.
     */
    public List<T> getSelectorsValues() {
        List<T> sel;
        if (selectArraries.size() == 0)
            sel = null;
        else {
            sel = new ArrayList<>();
            for (int i = 0; i < selectArraries.size(); i++)
                sel.add(selectArraries.valueAt(i));
        }
        return sel;
    }

    /**
     * Works like getSelectorsValues but collects each selected entry's getId, again null when
     * nothing is selected.
     */
    public List<String> getSelectorsIdValues() {
        List<String> sel;
        if (selectArraries.size() == 0)
            sel = null;
        else {
            sel = new ArrayList<>();
            for (int i = 0; i < selectArraries.size(); i++)
                sel.add(selectArraries.valueAt(i).getId());
        }
        return sel;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HistoriesAdapter setTv(boolean isTv) {
        this.isTv = isTv;
        return this;
    }

    public void delSelectors() {
        if (delSelectorsData())
            notifyDataSetChanged();
    }

    /**
     * When the count of selected rows equals the list size, the list is cleared in one step.
     * Otherwise each selected item is removed by object, which drops the first element equal to
     * it. The return value tells delSelectors whether a full redraw is needed.
     */
    public boolean delSelectorsData() {
        if (getSelectorCount() > 0) {
            if (selectArraries.size() == data.size())
                data.clear();
            else
                for (int i = 0; i < selectArraries.size(); i++)
                    data.remove(selectArraries.valueAt(i));
            return true;
        }
        return false;
    }

    /**
     * Keys 0 to size-1 are appended in ascending order, so with 3 rows the map ends holding
     * positions 0, 1 and 2. Outside editing mode nothing changes.
     */
    public void selectAll() {
        JLog.e("is Editing=" + isEdting);
        if (isEdting) {
            for (int i = 0; i < data.size(); i++)
                selectArraries.append(i, data.get(i));
            notifyDataSetChanged();
        }
    }
}
