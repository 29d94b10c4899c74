/*
 * Shows video filter results in a RecyclerView. Every row uses one layout, chosen by showType: 0
 * gives the horizontal holder, 1 the vertical holder, and any other value a base filter holder on
 * the horizontal layout. Each holder reports taps to the adapter, which passes them on to the
 * listener set by setDefaultItemInternalClick when one is present. addDatas appends a page of
 * results, or adopts the new list when the current one is not accepted by isListValued. setDatas
 * replaces the list outright. Both methods also change showType, which sets the layout for rows
 * bound afterwards.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;
import com.torvevo.pandatv.ui.adapter.holder.BaseVideoFilterHolder;
import com.torvevo.pandatv.ui.adapter.holder.VideoFilterHorHolder;
import com.torvevo.pandatv.ui.adapter.holder.VideoFilterVerHolder;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

public class FilterResultAdapter extends BaseRecylerAdapter<WoVideoFilterResult, BaseRecylerHolder> implements OnItemInternalClick {

    /**
     * Returned as the view type for every position, so all rows share one layout at a time.
     * Changing it alone redraws nothing until a notify call follows.
     */
    private int showType;
    /**
     * Outer receiver of holder taps; while it is null, taps end at the adapter.
     */
    private OnItemInternalClick itemInternalClick;

    public FilterResultAdapter(Context context, List<WoVideoFilterResult> list, int showType) {
        super(context, list);
        this.showType = showType;
    }

    public void setDefaultItemInternalClick(OnItemInternalClick itemInternalClick) {
        this.itemInternalClick = itemInternalClick;
    }

    @Override
    public void onItemInternalClick(View parentView, View view, int position) {
        if (itemInternalClick != null)
            itemInternalClick.onItemInternalClick(parentView, view, position);
    }

    @Override
    public BaseRecylerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater lif = LayoutInflater.from(context);
        BaseVideoFilterHolder holder;
        switch (viewType) {
            case 0:
                holder = new VideoFilterHorHolder(context, lif.inflate(R.layout.item_video_filter_hor, parent, false));
                break;
            case 1:
                holder = new VideoFilterVerHolder(context, lif.inflate(R.layout.item_video_filter_ver, parent, false));
                break;
            default:
                holder = new BaseVideoFilterHolder(context, lif.inflate(R.layout.item_video_filter_hor, parent, false));
                break;
        }
        // Each holder gets the adapter rather than the outer listener, so a listener set or
        // replaced after the holders exist still receives their taps.
        holder.setInternalClick(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecylerHolder holder, final int position) {
        final WoVideoFilterResult wr = getItem(position);
        holder.setData(wr);
    }

    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    public void addDatas(List<WoVideoFilterResult> lis, int showType) {
        // oldCount is read before appending, so with 10 rows and 5 new ones the inserted range
        // starts at 10 and covers 5 rows.
        int oldCount = getItemCount();
        // When the current list is accepted, lis is appended and showType changed only if lis is
        // accepted too. Otherwise lis becomes the data by reference and showType is always taken,
        // even when lis is empty.
        if (DatasUtils.isListValued(data)) {
            if (DatasUtils.isListValued(lis)) {
                this.showType = showType;
                data.addAll(lis);
                notifyDataSetChanged();
                notifyItemRangeInserted(oldCount, lis.size());
            }
        } else {
            this.showType = showType;
            data = lis;
            if (DatasUtils.isListValued(this.data))
                notifyDataSetChanged();
        }
    }

    /**
     * Takes lis by reference, so later changes the caller makes to that list show up here. Redraws
     * every row whether or not lis has items.
     */
    public void setDatas(List<WoVideoFilterResult> lis, int showType) {
        this.data = lis;
        this.showType = showType;
        notifyDataSetChanged();
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
