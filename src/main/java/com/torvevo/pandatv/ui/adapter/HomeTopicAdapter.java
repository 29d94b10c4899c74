/*
 * Shows WoChannel entries in a RecyclerView. Each row is inflated from item_home_topic into a
 * HomeTopicHolder, which receives its entry on bind. The adapter attaches no click or check
 * listeners to the holders.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.adapter.holder.HomeTopicHolder;

import java.util.List;

public class HomeTopicAdapter extends BaseHolderAbsAdapter<WoChannel, HomeTopicHolder> {
    public HomeTopicAdapter(Context context, List<WoChannel> list) {
        super(context, list);
    }

    @Override
    public HomeTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_home_topic, parent, false);
        return new HomeTopicHolder(context, v);
    }

    @Override
    public void onBindViewHolder(HomeTopicHolder holder, int position) {
        holder.setData(getItem(position));
    }
}
