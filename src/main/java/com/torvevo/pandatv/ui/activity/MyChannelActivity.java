/*
 * Shows the channels the user has collected, read from the local database and ordered by
 * collectDate, in a five-column grid. A refresh reloads from offset 0 through getCollects, whose
 * async callback passes the rows to setCollectData. The title edit button switches the adapter
 * between normal and editing mode and turns refresh off while editing. Tapping a channel opens
 * LivingActivity for a result, and result code 2 from it triggers another refresh. This activity
 * finishes with result 2 on every back press.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.LiveHoleInfo;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.ui.adapter.LiveCollectAdapter;
import com.torvevo.pandatv.ui.util.MutilTextModeWrapper;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_channel)
public class MyChannelActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, View.OnClickListener {

    private List<WoChannel> woChannelList;

    private MutilTextModeWrapper mutilTextModeWrapper;

    @ViewInject(R.id.can_content_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.channels_list_refresh)
    private CanRefreshLayout refreshLayout;

    @ViewInject(R.id.title_tx_edit)
    private CustomFontTextView editBtn;

    private LiveCollectAdapter adapter;
    /**
     * Number of rows requested per database query.
     */
    private final int LIMIT_CHANNELS = 30;
    private LiveHoleInfo liveHoleInfo;
    /**
     * Request code for LivingActivity; it is set to 1 in the constructor and checked in
     * onActivityResult.
     */
    private int REQUEST_CODE;

    public MyChannelActivity() {
        REQUEST_CODE = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TitleUtils(this).setTitle(R.string.my_channel);
        new TitleUtils(this).setBackClickListener(this);
        editBtn.setVisibility(View.VISIBLE);
        mutilTextModeWrapper = new MutilTextModeWrapper(editBtn);
        mutilTextModeWrapper.addMode(0, getString(R.string.manage));
        mutilTextModeWrapper.addMode(1, getString(R.string.compile));
        mutilTextModeWrapper.setMode(0);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();

        // This extra is optional; without it, a click starts playback with only the channel id.
        liveHoleInfo = (LiveHoleInfo) getIntent().getSerializableExtra("ex_hole_info");
    }

    private void getCollects(final int offset) {
        DBUtils.getInstance().findPageListByColumnAsycn(WoChannel.class, null, null, null, "collectDate", offset, LIMIT_CHANNELS, true, new DBUtils.DBListAsyncCallBack<WoChannel>() {
            @Override
            public void findListInDB(List<WoChannel> woColumnList) {
                // Holds the rows from the most recent query; the click handler reads station and
                // channel positions from it by adapter position.
                woChannelList = woColumnList;
                setCollectData(woColumnList, offset);
            }
        });
    }

    @Override
    public void onRefresh() {
        getCollects(0);
    }

    @Event(R.id.title_tx_edit)
    private void editClick(View v) {
        if (adapter == null) return;
        // Mode 0 shows the manage label and mode 1 the compile label; clicks before the first
        // load, while adapter is null, are ignored.
        if (mutilTextModeWrapper.getCurrentMode() == 0) {
            adapter.setEdting(true);
            mutilTextModeWrapper.setMode(1);
            refreshLayout.setRefreshEnabled(false);
        } else {
            adapter.setEdting(false);
            mutilTextModeWrapper.setMode(0);
            refreshLayout.setRefreshEnabled(true);
        }
    }

    private void setCollectData(List<WoChannel> list, final int offset) {
        // The first result builds the grid and the adapter. After that, offset 0 replaces the data
        // and ends the refresh, and any other offset (for example 30) appends rows and ends the
        // load-more.
        if (adapter == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new LiveCollectAdapter(this, list).setItemInternalClick(collectClick);
            recyclerView.setAdapter(adapter);
            if (offset == 0) refreshLayout.refreshComplete();
        } else {
            if (offset == 0) {
                adapter.setData(list);
                refreshLayout.refreshComplete();
            } else {
                adapter.addDatas(list);
                refreshLayout.loadMoreComplete();
            }
        }
    }


    private OnItemInternalClick collectClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View parent, View view, int position) {
            WoChannel wc = adapter.getItem(position);
            Intent intent = new Intent(MyChannelActivity.this, LivingActivity.class);
            intent.putExtra("ex_play__id", wc.getId());
            if (liveHoleInfo != null) {
                // Copies the tapped entry's saved station and channel positions into the hole info
                // that is passed on.
                liveHoleInfo.setSelectStationPos(woChannelList.get(position).getSelectStationPosition());
                liveHoleInfo.setSelectChannelPos(woChannelList.get(position).getSelectChannelsPosition());
                intent.putExtra("ex_hole_info", liveHoleInfo);
            }
            startActivityForResult(intent, REQUEST_CODE);
        }
    };

    @Override
    public void onBackPressed() {
        // Result 2 is set on every exit, including the title back button, which onClick routes
        // here.
        setResult(2);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 2 from LivingActivity reloads the list from the first page.
        if (requestCode == REQUEST_CODE && resultCode == 2) {
            refreshLayout.autoRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
