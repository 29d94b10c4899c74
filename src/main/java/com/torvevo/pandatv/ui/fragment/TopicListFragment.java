/*
 * Shows topics (WoChannel items) in a two-column grid, loaded in pages of up to 20 items from the
 * topic-list request. Pull-to-refresh and load-more come from CanRefreshLayout, and the adapter
 * can also trigger loading through IAutoLoadMore. Both paths go through getList, whose two flags
 * allow only one request at a time. Each response goes to setData, which fills or replaces the
 * adapter's items and decides whether load-more stays enabled. onEnd then clears the flags and
 * finishes the layout's animations.
 */
package com.torvevo.pandatv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.BaseRecylerAdapter;
import com.torvevo.pandatv.ui.adapter.HomeTopicAdapter;
import com.torvevo.pandatv.ui.adapter.IAutoLoadMore;
import com.torvevo.pandatv.ui.adapter.decoration.VideoFilterResultItemDecoration;
import com.torvevo.pandatv.ui.util.DatasUtils;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_topic_list)
public class TopicListFragment extends ColumnBaseFragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, IAutoLoadMore<WoChannel> {

    @ViewInject(R.id.can_content_view)
    protected RecyclerView recyclerView;
    @ViewInject(R.id.topic_list_refresh)
    protected CanRefreshLayout refreshLayout;
    protected HomeTopicAdapter adapter;
    /**
     * At most one of these is set while a request is in flight: isLoading for a later page,
     * isRefreshing for the first page; onEnd clears both.
     */
    private boolean isLoading, isRefreshing;
    private Integer page;
    /**
     * Page size; also the threshold in setData, where a response with fewer items is taken as the
     * last page.
     */
    private final int LIMIT_TOPIC = 20;
    private VideoFilterResultItemDecoration decoration;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        decoration = new VideoFilterResultItemDecoration(getActivity());
        decoration.setColor(0);
        recyclerView.addItemDecoration(decoration);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more starts off and is turned on only by setData, once a response fills a whole
        // page.
        refreshLayout.setLoadMoreEnabled(false);
        // Triggers onRefresh, which loads the first page.
        refreshLayout.autoRefresh();

    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter makes setData build a fresh one and attach it to the new
        // RecyclerView when the view is recreated.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JLog.e("sss visible=" + isVisibleToUser + "  " + this);
    }

    /**
     * Starts a request and returns true, or returns false and does nothing while another request
     * is running. A null or 0 page counts as a refresh, and anything above 0 as a load-more. While
     * one kind runs, the other gesture is disabled on the layout, so the two cannot overlap.
     */
    private synchronized boolean getList(Integer currentPage) {
        if (isLoading || isRefreshing) {
            return false;
        }
        if (currentPage == null) currentPage = 0;
        // Captured as final so the callback can tell setData whether this response came from a
        // refresh.
        final int index = currentPage;
        if (currentPage > 0) {
            isLoading = true;
            refreshLayout.setRefreshEnabled(false);
        } else {
            isRefreshing = true;
            refreshLayout.setLoadMoreEnabled(false);
        }
        NetUtils.getInstance().getAdapter().getTopicList(currentPage, LIMIT_TOPIC, new AbsPageNetCallback<WoChannel>(new TypeToken<NetResponseObjectArray<WoChannel>>() {
        }.getType()) {

            @Override
            public void onSuc(NetResponseObjectArray<WoChannel> woClassifies) {
                if (woClassifies != null) {
                    // Passes the total along, though setData decides whether more data exists
                    // purely from the list size.
                    setData(woClassifies.getData().getList(), woClassifies.getTotal(), index);
                    JLog.e("index=" + woClassifies.getIndex());
                }
            }

            @Override
            public NetResponseObjectArray<WoChannel> doInBackground(NetResponseObjectArray<WoChannel> woClassifies) {
                return super.doInBackground(woClassifies);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Completes both animations and re-enables refresh whichever request ran;
                // re-enabling load-more is left to setData.
                refreshLayout.refreshComplete();
                refreshLayout.loadMoreComplete();
                refreshLayout.setRefreshEnabled(true);
                if (adapter != null) adapter.setLoadingMore(false);
                isRefreshing = false;
                isLoading = false;
            }
        });
        return true;
    }

    @Override
    public boolean OnAutoLoadMore(BaseRecylerAdapter<WoChannel, ?> adapter, List<WoChannel> datas) {
        getList(adapter.getItemCount());
        return true;
    }

    private void setData(List<WoChannel> list, int total, int index) {
        // A response that arrives after the view is destroyed is dropped.
        if (getView() == null) return;
        if (adapter == null) {
            adapter = new HomeTopicAdapter(getContext(), list);
            recyclerView.setAdapter(adapter);
        } else {
            // A refresh (index 0) clears the old items before adding, while a later page is
            // appended.
            if (index == 0) adapter.setData(null);
            adapter.addDatas(list);
        }
        // For example, 20 returned items keep load-more on and 13 turn it off; an empty list also
        // turns it off.
        boolean haseMore = DatasUtils.isListValued(list) && list.size() >= LIMIT_TOPIC;
        JLog.e("haseMore=" + haseMore);
        refreshLayout.setLoadMoreEnabled(haseMore);

    }

    @Override
    public void onLoadMore() {
        boolean continued = getList(adapter.getItemCount());
        // When getList refuses because a request is running, the load-more animation is stopped
        // right away.
        if (!continued) refreshLayout.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        boolean continued = getList(null);
        if (!continued) refreshLayout.refreshComplete();
    }


}
