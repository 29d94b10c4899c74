/*
 * Supplies a RecyclerView adapter for any list of IListShowData items, inflating an
 * item_video_list_little row for each holder. Binding and data handling come from
 * BaseHolderAbsAdapter, and this class only builds the holders.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.adapter.holder.HorListDataHolder;
import com.torvevo.pandatv.ui.util.IListShowData;

import java.util.List;

public class HorListDataAdapter<T extends IListShowData> extends BaseHolderAbsAdapter<T, HorListDataHolder<T>>{


    public HorListDataAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public HorListDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_video_list_little, parent, false);
        HorListDataHolder hldh = new HorListDataHolder(context, v);
        // Makes this adapter the holder's internal click target, so row clicks come back through
        // the base adapter's click handling.
        hldh.setInternalClick(this);
        return hldh;
    }
}
