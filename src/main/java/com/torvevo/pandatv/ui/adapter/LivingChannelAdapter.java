/*
 * Binds the channel list used to switch channels during live playback, using item_living_channel
 * rows whose clicks and check changes come back to this adapter. Selection is by channel id rather
 * than by position: isSelected matches each row's id against livingChannelId, so the highlight
 * follows the playing channel when the list is reordered or reloaded.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.adapter.holder.LivingChannelHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

/**
 *  直播播放界面的频道切换 adapter
 */

public class LivingChannelAdapter extends BaseHolderAbsAdapter<WoChannel, LivingChannelHolder> {
    private String livingChannelId;

    public LivingChannelAdapter(Context context, List<WoChannel> data) {
        super(context, data);
        // Turns on the base adapter's selection flag; isSelected below supplies the rule for which
        // row is selected.
        canSelector = true;
    }


    @Override
    public LivingChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LivingChannelHolder(context, LayoutInflater.from(context).inflate(R.layout.item_living_channel, parent, false))
                .setInternalClick(this)
                .setInternalCheckChangedListener(this);
    }



    @Override
    public LivingChannelAdapter setItemInternalClick(OnItemInternalClick itemInternalClick) {
        super.setItemInternalClick(itemInternalClick);
        return this;
    }

    @Override
    public LivingChannelAdapter setItemInternalCheckChangedListener(OnItemInternalCheckChangedListener itemInternalCheckChangedListener) {
        super.setItemInternalCheckChangedListener(itemInternalCheckChangedListener);
        return this;
    }

    @Override
    protected boolean isSelected(WoChannel channel, int position) {
        // TextUtils.equals treats two nulls as equal, so a channel with a null id matches while no
        // living id is set.
        return TextUtils.equals(channel.getId(), livingChannelId);
    }

    public void setLivingChannelId(String livingChannelId) {
        // Only a real change redraws the whole list, since any row may gain or lose the highlight;
        // passing the same id again, including null, does nothing.
        boolean flag = !TextUtils.equals(this.livingChannelId, livingChannelId);
        this.livingChannelId = livingChannelId;
        if(flag)
            notifyDataSetChanged();
    }
}
