/*
 * Shows a list of live channels, where a tap on an item's inner view opens the live playback
 * screen at that channel. setData may be called before the view exists: the list is always stored,
 * and onViewCreated applies it once the RecyclerView is set up and isCreateFinish is true. The
 * shared LiveHoleInfo given by setLiveHoleInfo gets the tapped position before it is sent to the
 * playback screen. getPrograms and the progress overrides toggle the progress bar.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.LiveHoleInfo;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.adapter.LiveChannelAdapter;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.RBaseItemDecoration;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_channel_list)
public class LiveChannelListFragment extends BaseFragment implements OnItemInternalClick, OnItemInternalCheckChangedListener {

    @ViewInject(R.id.live_channel_list)
    private RecyclerView recyclerView;
    private LiveChannelAdapter adapter;

    @ViewInject(R.id.live_channel_progress)
    private ProgressBar progressBar;

    private List<WoChannel> channels;

    /**
     * Set only after the RecyclerView is configured; until then setData just stores the list.
     */
    private boolean isCreateFinish;
    private LiveHoleInfo liveHoleInfo;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RBaseItemDecoration(2));
        isCreateFinish = true;
        if (channels != null) setData(channels);
    }

    public void onItemClick(int position, View itemView) {
        JLog.e(" item click " + position);
    }

    /**
     * Synchronized and chainable. A null or empty list clears an existing adapter. The first
     * non-empty list creates the adapter with this fragment as its click and check listener. Later
     * lists update that adapter and attach it again if the RecyclerView holds a different one.
     */
    public synchronized LiveChannelListFragment setData(List<WoChannel> list) {
        if (isCreateFinish) {
            if (list == null || list.size() == 0) {
                if (adapter != null) adapter.clean();
            } else {
                if (adapter == null) {
                    adapter = new LiveChannelAdapter(getContext(), list)
                            .setItemInternalClick(this).setItemInternalCheckChangedListener(this);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setData(list);
                    if (recyclerView.getAdapter() != adapter) recyclerView.setAdapter(adapter);
                }
            }
        }
        // The list is stored even before the view exists, so onViewCreated can apply it later.
        channels = list;
        return this;
    }

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        Intent intent = new Intent(getContext(), LivingActivity.class);
        Bundle bundle = new Bundle();
        // setLiveHoleInfo must have been called before any click. The shared object is changed in
        // place to record the tapped position, then sent as the extra.
        liveHoleInfo.setSelectChannelPos(position);
        JLog.e("click:" + view + "  pos:" + position + " \nwill set extra: " + liveHoleInfo);
        intent.putExtra("ex_hole_info", liveHoleInfo);
        startActivity(intent);
    }

    @Override
    public void onItemInternalCheckedChanged(View itemView, View checkable, int pos, boolean checked) {
        JLog.e("checkable:" + checkable + "  pos:" + pos + "  checked :" + checked);
    }

    @Override
    protected void showProgress() {
        super.showProgress();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void closeProgress() {
        super.closeProgress();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only shows the progress bar; it stays visible until closeProgress hides it.
     */
    public void getPrograms() {
        showProgress();
    }

    /**
     * Returns this so it can be chained with setData when the fragment is set up.
     */
    public LiveChannelListFragment setLiveHoleInfo(LiveHoleInfo liveHoleInfo) {
        this.liveHoleInfo = liveHoleInfo;
        return this;
    }
}
