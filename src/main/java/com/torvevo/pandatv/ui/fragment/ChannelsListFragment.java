/*
 * Shows a vertical list of live channels, with an empty-state view managed only when the fragment
 * is flagged as the collects list. Channel lists may arrive through setChannes before or after the
 * view exists. They are kept in channelsTemp and, under syncObj, either applied at once when
 * hasCreated is true or left for onViewCreated. onDestroyView clears hasCreated so later lists
 * wait for the next view, and setCollects must be called before the view is created for the empty
 * view to be handled from the start.
 */
package com.torvevo.pandatv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.adapter.LivingChannelAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播页面的频道, 推荐/收藏
 */
@ContentView(R.layout.fragment_channels_list)
public class ChannelsListFragment extends BaseFragment  {


    @ViewInject(R.id.channels_list_lay_empty)
    private ViewGroup layEmpty;

    @ViewInject(R.id.channels_list_recycler)
    private RecyclerView recyclerView;
    private LivingChannelAdapter adapter;
    /**
     * This holds the latest channels passed in, for onViewCreated to apply.
     */
    private List<WoChannel> channelsTemp;
    private Object syncObj=new Object();
    private boolean hasCreated;
    /**
     * Set by setCollects; only when true do onViewCreated and initAdapterData toggle the empty
     * view.
     */
    private boolean isCollects;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layEmpty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                JLog.e("empty click");
                // Returning false only logs the touch and lets it pass on.
                return false;
            }
        });
        JLog.e("created");
        // This uses the same lock as setChannes, so channels arriving at the same time are either
        // buffered or applied directly. Buffered channels are applied here for both lists; the
        // empty view is handled only for the collects list.
        synchronized (syncObj) {
            if(channelsTemp!=null){
                initAdapterData(channelsTemp);
            }
            if (isCollects) {
                if (adapter == null || adapter.getItemCount() == 0) {
                    layEmpty.setVisibility(View.VISIBLE);
                } else {
                    layEmpty.setVisibility(View.GONE);
                }
            }
            hasCreated = true;
        }
    }

    @Override
    public boolean canScrollUp(MotionEvent e) {
        // Direction -1 checks scrolling toward the top; while the empty view is visible the list
        // is treated as unable to scroll up.
        return layEmpty.getVisibility()==View.GONE && ViewCompat.canScrollVertically(recyclerView,-1);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away so setChannes stops touching the old RecyclerView and
        // only buffers.
        hasCreated = false;
        super.onDestroyView();
    }

    private void initAdapterData(List<WoChannel> channels) {
        // The first call for each view sets up the RecyclerView. Later calls only swap the adapter data.
        if(adapter==null || recyclerView.getAdapter()==null) {
            // recyclerView.getAdapter() is null on a recreated view even when adapter survives
            // from the old one, which forces a fresh adapter for the new RecyclerView.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new LivingChannelAdapter(getContext(), channels);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.setData(channels);
        }
        if (isCollects) {
            // A list that DatasUtils.isListValued rejects shows the empty view; any other list
            // hides it.
            layEmpty.setVisibility(DatasUtils.isListValued(channels) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns this so it can be chained with setCollects when the fragment is built.
     */
    public ChannelsListFragment setChannes(List<WoChannel> channes) {
        JLog.e("channel fragment="+this+"  user visible="+getUserVisibleHint()+"\nhasCreated="+hasCreated);
        synchronized (syncObj){
            // The latest list is kept in every case so onViewCreated can apply it again after the
            // view is recreated.
            channelsTemp=channes;
            if(hasCreated){
                initAdapterData(channes);
            }else {
                channelsTemp=channes;
            }
        }
        JLog.e("setChannels finish");
        return this;
    }
    public ChannelsListFragment setCollects(boolean collects){
        this.isCollects=collects;
        return this;
    }
}
