/*
 * Adapter for WoVideo rows. Each holder reports its clicks to this adapter, which forwards them to
 * the single listener set through setItemInternalClick. Binding a row also calls callLoadMore with
 * that row's position.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.ui.adapter.holder.WokanHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

public class WokanAdapter extends BaseHolderAbsAdapter<WoVideo,WokanHolder> implements OnItemInternalClick {
    private OnItemInternalClick itemInternalClick;
    public WokanAdapter(Context context, List<WoVideo> datas) {
        super(context, datas);
    }

    @Override
    public WokanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wokan,parent,false);
        return new WokanHolder(context,view).setOnItemInternalClick(this);
    }

    @Override
    public void onItemInternalClick(View item, View view, int pos) {
        // While no listener is set, clicks from holders are dropped.
        if (itemInternalClick != null)
            itemInternalClick.onItemInternalClick(item,view,pos);
    }

    @Override
    public void onBindViewHolder(WokanHolder holder, int position) {
        // The base binding runs first, and then the bound position is passed to callLoadMore.
        super.onBindViewHolder(holder, position);
        callLoadMore(position);

    }

    @Override
    public WokanAdapter setItemInternalClick(OnItemInternalClick itemInternalClick) {
        // The listener is kept in this class's own field instead of going to the superclass, so
        // clicks reach it only through onItemInternalClick above.
        this.itemInternalClick = itemInternalClick;
        return this;
    }
}
