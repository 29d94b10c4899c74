/*
 * Adapts a list of WoChannel entries into item_live_channel rows. Each holder reports both
 * internal clicks and check changes back to this adapter, and the inherited base handling deals
 * with them. The two setter overrides keep the base behaviour but return this class, so the calls
 * can be chained.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.adapter.holder.LiveChannelHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

public class LiveChannelAdapter extends BaseHolderAbsAdapter<WoChannel, LiveChannelHolder>{

    public LiveChannelAdapter(Context context, List<WoChannel> data) {
        super(context, data);
    }

    @Override
    public LiveChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder's setters are chained here, so each of them has to return something usable as
        // a LiveChannelHolder for this expression to compile.
        return new LiveChannelHolder(context, LayoutInflater.from(context).inflate(R.layout.item_live_channel,parent, false))
                .setInternalClick(this)
                .setInternalCheckChangedListener(this);
    }


    /**
     * Covariant override with the same behaviour as the base setter; returning LiveChannelAdapter
     * lets callers chain the check-changed setter right after it.
     */
    @Override
    public LiveChannelAdapter setItemInternalClick(OnItemInternalClick itemInternalClick) {
        super.setItemInternalClick(itemInternalClick);
        return this;
    }

    @Override
    public LiveChannelAdapter setItemInternalCheckChangedListener(OnItemInternalCheckChangedListener itemInternalCheckChangedListener) {
        super.setItemInternalCheckChangedListener(itemInternalCheckChangedListener);
        return this;
    }
}
