/*
 * Shows the saved live channels in an editable list. Outside edit mode, a row click records its
 * position and goes through the base click handling. In edit mode, a click uncollects that channel
 * through LiveCollectUtil, moves it from the shown data into a removal list and animates its
 * removal. Switching edit mode on empties that list, and the selection getters report from it.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.adapter.holder.LiveCollectHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.utils.LiveCollectUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveCollectAdapter extends BaseEditHolderAbsAdapter<WoChannel, LiveCollectHolder> {
    /**
     * Position of the last row clicked while not editing.
     */
    private int clickedPos;
    /**
     * Channels removed during the current edit session, in the order they were clicked.
     */
    private List<WoChannel> selectors = new ArrayList<>();
    public LiveCollectAdapter(Context context, List<WoChannel> data) {
        super(context, data);
    }

    @Override
    public LiveCollectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_live_collects, parent, false);
        LiveCollectHolder lch = new LiveCollectHolder(context, v);
        lch.setInternalClick(this);
        lch.setInternalCheckChangedListener(this);
        return lch;
    }


    @Override
    public LiveCollectAdapter setItemInternalClick(OnItemInternalClick itemInternalClick) {
        super.setItemInternalClick(itemInternalClick);
        return this;
    }

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        // The steps run in this order because the channel is read at position before remove shifts
        // later rows down, and notifyItemRemoved uses that same index. Example: clicking position
        // 2 of 5 rows uncollects item 2, appends it to selectors and leaves 4 rows.
        if(isEdting){
            LiveCollectUtil.collectLivingChannel(data.get(position), false);
            selectors.add(data.remove(position));
            notifyItemRemoved(position);
        }else {
            clickedPos = position;
            super.onItemInternalClick(itemView, view, position);
        }
    }

    @Override
    public synchronized void setEdting(boolean edting) {
        super.setEdting(edting);
        if(edting){
            selectors.clear();

        }
    }


    @Override
    public int getSelectorCount() {
        return selectors.size();
    }

    @Override
    public SparseArray<?> getSelectors() {
        return null;
    }

    @Override
    public List<WoChannel> getSelectList() {
        return selectors;
    }

    @Override
    public LiveCollectAdapter setItemInternalCheckChangedListener(OnItemInternalCheckChangedListener itemInternalCheckChangedListener) {
        super.setItemInternalCheckChangedListener(itemInternalCheckChangedListener);
        return this;
    }


    private boolean checkChannelChanged(WoChannel wc){
        boolean isChanged = false;
        return isChanged;
    }
}
