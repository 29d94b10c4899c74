/*
 * Provides the same id-based channel selection as the playback channel list, but for full-screen
 * mode with item_full_channel rows. Here the holders report only clicks, not check changes.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.adapter.holder.LivingFullChannelHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

/**
 * 直播播放中全屏模式下的频道切换
 */

public class LivingFullChannelAdapter extends BaseHolderAbsAdapter<WoChannel, LivingFullChannelHolder>{
    private String livingChannelId;

    public LivingFullChannelAdapter(Context context, List<WoChannel> data) {
        super(context, data);
        canSelector = true;
    }

    @Override
    public LivingFullChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_full_channel, parent, false);
        LivingFullChannelHolder lfch = new LivingFullChannelHolder(context, v);
        lfch.setInternalClick(this);
        return lfch;
    }

    @Override
    public LivingFullChannelAdapter setItemInternalClick(OnItemInternalClick itemInternalClick) {
        super.setItemInternalClick(itemInternalClick);
        return this;
    }

    @Override
    protected boolean isSelected(WoChannel channel, int position) {
        // Selection follows the playing channel id rather than a position, so reloading the list
        // keeps the highlight on the same channel; a null id matches a null livingChannelId.
        return TextUtils.equals(channel.getId(), livingChannelId);
    }

    public void setLivingChannelId(String livingChannelId){
        // The full refresh is skipped when the id is unchanged, because then no row's highlight
        // can differ.
        boolean flag = !TextUtils.equals(this.livingChannelId, livingChannelId);
        this.livingChannelId = livingChannelId;
        if(flag)
            notifyDataSetChanged();
    }
}
