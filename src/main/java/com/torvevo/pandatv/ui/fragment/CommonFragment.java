/*
 * Shows a column page as a vertical list of banners, activity entries, a play-history row and
 * grouped video lists, and reloads them on pull-to-refresh. A refresh restarts homeDataFactory and
 * starts several requests, each registering a key with groupOrderHelper and later passing it to
 * onNetFinish. Once the helper reports all keys done, onNetFinish copies the collected data into
 * the adapter if the refresh is still running, then ends the refresh. Results that arrive when no
 * refresh is running go straight into the adapter. History is fetched only for sift columns, and
 * again on resume, on becoming visible and on user expiry.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.HomeItem;
import com.torvevo.pandatv.beans.WoBanner;
import com.torvevo.pandatv.beans.WoClassify;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.H5ShowActivity;
import com.torvevo.pandatv.ui.activity.TopicDetailActivity;
import com.torvevo.pandatv.ui.adapter.HomeAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.HomeDataFactory;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.OnTitleClickListener;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.utils.GroupOrderHelperSingled;
import com.torvevo.pandatv.utils.HistoriesGetHelper;
import com.torvevo.pandatv.utils.HistoryCacheUtil;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_common)
public class CommonFragment extends ColumnBaseFragment implements OnTitleClickListener,
        CanRefreshLayout.OnRefreshListener, HistoriesGetHelper.OnHistoriesGetCallBack {
    /**
     * These keys name the request groups of one refresh. Each request registers its key with
     * groupOrderHelper and hands the same key back to onNetFinish when it ends.
     */
    private final int KEY_HISTORY = 1;
    private final int KEY_BANNER = 2;
    private final int KEY_ACTIVE = 3;
    private final int KEY_LIST = 4;
    private GroupOrderHelperSingled groupOrderHelper;

    @ViewInject(R.id.can_content_view)
    protected RecyclerView recyclerView;
    @ViewInject(R.id.common_refresh)
    protected CanRefreshLayout refreshLayout;
    protected HomeAdapter adapter;

    /**
     * Buffers items while a refresh runs. start() clears it for a new round, and onNetFinish reads
     * it once every request has finished.
     */
    private HomeDataFactory homeDataFactory;
    private HistoriesGetHelper historiesGetHelper;
    /**
     * The counter and the two history lists are read by onHistoryFinish, which merges them when
     * the counter drops to zero.
     */
    private int historyGetedThreadCount;
    private List<WoHistory> netHistories;
    private List<WoHistory> dbHistories;
    /**
     * Lets adapter.reset run at most once per refresh. It is cleared at the start of each refresh
     * and when the view is destroyed.
     */
    private boolean hasResetAdapter;
    /**
     * Set in onNetFinish. It decides whether becoming visible triggers a full auto-refresh or only
     * a history reload.
     */
    private boolean hasGetedData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        JLog.e("context=" + context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeDataFactory = new HomeDataFactory();
        groupOrderHelper = new GroupOrderHelperSingled();
        // The helper reports results back through onHistoriesGet on this fragment.
        historiesGetHelper = new HistoriesGetHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.e("will get history int resume");
        // Reloads history so the continue-watching row reflects playback done while the page was
        // hidden. For non-sift columns getHistory does nothing.
        getHistory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null before view injection and after onDestroyView, and the visibility
        // hint can arrive at those times. The check keeps refreshLayout from being touched without
        // a view.
        if (recyclerView != null && isVisibleToUser) {
            if (!hasGetedData) {
                refreshLayout.autoRefresh();
            } else {
                JLog.e("will get history int user visible");
                getHistory();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no data. onNetFinish fills it after the first refresh completes.
        adapter = new HomeAdapter(getContext(), null)
                .setTitleClickListener(this);
        adapter.setBannerActiveClick(bannerActClick);

        homeDataFactory.start();
        homeDataFactory.addOrSetHeader(createHeadItem());

        // scrollListener reads layoutManager, which is assigned on the next line. Scroll events
        // only come after setup, so the listener sees it set.
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // If the page is already visible it loads at once; otherwise setUserVisibleHint starts the
        // first load later.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        JLog.e("sss this " + this);
        // The adapter is detached from the RecyclerView before the reference is dropped. The flags
        // are reset so that a re-created view performs a full load again.
        if (adapter != null) {
            recyclerView.setAdapter(null);
            adapter = null;
        }
        hasResetAdapter = false;
        hasGetedData = false;
        super.onDestroyView();
        // Nulled after super, so later visibility hints fail the recyclerView check in
        // setUserVisibleHint.
        recyclerView = null;
    }

    @Override
    protected void onUserExpired() {
        JLog.e("will get history int user expired");
        getHistory();
    }

    @Override
    public void onHistoriesGet(List<WoHistory> list, int offset, boolean isNetError) {
        JLog.e("sss");
        if (DatasUtils.isListValued(list)) {
            if (adapter != null) {
                addHistoryToAdapter(list);
            }
        } else if (!isNetError && adapter != null) {
            adapter.removeHistory();
        }
        onNetFinish(KEY_HISTORY);
    }

    /**
     * Synchronized together with the flag, so concurrent callers still reset the adapter only once
     * per refresh.
     */
    private synchronized void resetAdapter() {
        if (adapter != null && !hasResetAdapter) {
            adapter.reset();
            hasResetAdapter = true;
        }
    }

    /**
     * Every getter registers its key before its asynchronous call returns. getHistory registers
     * nothing for non-sift columns, so that group then finishes without it.
     */
    private void getDatas() {
        getBanners();
        getActives();
        JLog.e("will get history int getdatas");
        getHistory();
        getList();
    }

    private synchronized void getHistory() {
        if (columnBase.isSift()) {
            getUserPlayRecord();
        }
    }

    /**
     * Called when one request group finishes; once all pending requests are done,
     * the collected data is pushed to the adapter and refreshing stops.
     */
    private void onNetFinish(int key) {
        // The factory data replaces the adapter content only while a refresh is still running.
        // refreshComplete is called whenever the helper reports the group finished.
        if (groupOrderHelper.removeOne(key)) {
            if (refreshLayout.isRefreshing()) {
                if (adapter != null) {
                    adapter.setData(homeDataFactory.getData());
                    adapter.setHistoryTitlePos(homeDataFactory.getHistoryTitlePos());
                    adapter.setUpsidePos(homeDataFactory.getUpsidePos());
                }
            }
            refreshLayout.refreshComplete();
            if (adapter != null) {
                // Counts as loaded only if there are items past the history title and its row. For
                // example, with the history title at position 1, at least four items are needed.
                hasGetedData = adapter.getItemCount() > adapter.getHistoryTitlePos() + 2;
            }
        }
    }

    /**
     * Each history source decrements the counter. The last one to finish decides the outcome:
     * network history wins over database history, and with neither the history row is removed,
     * unless a refresh is running.
     */
    private synchronized void onHistoryFinish() {
        historyGetedThreadCount--;
        if (historyGetedThreadCount == 0) {
            if (netHistories != null && netHistories.size() > 0) {
                addHistoryToAdapter(netHistories);
            } else if (dbHistories != null && dbHistories.size() > 0) {
                addHistoryToAdapter(dbHistories);
            } else {
                if (!refreshLayout.isRefreshing()) {
                    adapter.removeHistory();
                }
            }
        }
    }

    private void getBanners() {
        // Registered before the request is sent, so the onNetFinish call in onEnd always has a
        // matching entry.
        groupOrderHelper.addOne(KEY_BANNER);
        NetUtils.getInstance().getAdapter()
                .getColumnLoopImages("" + columnBase.getId(), new AbsListNetCallback<WoBanner>(
                        new TypeToken<List<WoBanner>>() {
                        }.getType()) {
                    @Override
                    public void onSuc(List<WoBanner> woVideos) {
                        // A null or empty banner list adds nothing to the factory, but onEnd still
                        // releases KEY_BANNER.
                        if (woVideos != null && woVideos.size() > 0) {
                            HomeItem hi = new HomeItem(columnBase.getId(), null, 1,
                                    woVideos);
                            homeDataFactory.addBanner(hi);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        onNetFinish(KEY_BANNER);
                    }
                });
    }

    private void getActives() {
        groupOrderHelper.addOne(KEY_ACTIVE);
        NetUtils.getInstance().getAdapter()
                .getColumnActiveInfo("" + columnBase.getId(), new AbsListNetCallback<WoBanner>(
                        new TypeToken<List<WoBanner>>() {
                        }.getType()) {
                    @Override
                    public void onSuc(List<WoBanner> woVideos) {
                        // The same pattern as banners: an empty result adds no item, and
                        // KEY_ACTIVE is released in onEnd.
                        if (woVideos != null && woVideos.size() > 0) {
                            HomeItem hi = new HomeItem(columnBase.getId(), null, 2,
                                    woVideos);
                            homeDataFactory.addActive(hi);
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        onNetFinish(KEY_ACTIVE);
                    }
                });
    }

    private void getDbPlayRecord() {
        // Reads stored history starting at offset 0. The result is kept in dbHistories and counted
        // down through onHistoryFinish.
        HistoryCacheUtil.getHistoryList(0, new DBUtils.DBListAsyncCallBack<WoHistory>() {
            @Override
            public void findListInDB(List<WoHistory> result) {
                dbHistories = result;
                onHistoryFinish();
            }
        });
    }

    private void addHistoryToAdapter(List<WoHistory> list) {
        // The title item and the history row share one WoClassify. The title is created with type
        // 4 and flagged as history.
        WoClassify wc = new WoClassify();
        wc.setName("续看");
        wc.setTag("播放记录");
        wc.setType(0);
        HomeItem ti = new HomeItem(columnBase.getId(), wc, 4);
        ti.setHistory(true);
        HomeItem hi = new HomeItem(columnBase.getId(), wc, 3, list,
                null, null);
        JLog.e(" will add history");
        // During a refresh the items go into the factory and reach the adapter through
        // onNetFinish. Otherwise the adapter is updated in place.
        if (refreshLayout.isRefreshing()) {
            homeDataFactory.addOrSetHistory(ti);
            homeDataFactory.addOrSetHistory(hi);
        } else {
            adapter.addOrSetHistory(ti);
            adapter.addOrSetHistory(hi);
        }
    }

    private void getUserPlayRecord() {
        // The request is sent only when addOne returns true for KEY_HISTORY. The completion in
        // onHistoriesGet then has a matching registration.
        if (groupOrderHelper.addOne(KEY_HISTORY)) {
            historiesGetHelper.getHistories(0, 2);
        }
    }

    private void getList() {
        groupOrderHelper.addOne(KEY_LIST);
        NetUtils.getInstance().getAdapter()
                .getColumnContentList("" + columnBase.getId(), new AbsListNetCallback<WoClassify>(
                        new TypeToken<List<WoClassify>>() {
                        }.getType()) {
                    // Filled in doInBackground and read in onSuc. If it stays null, onSuc adds
                    // nothing.
                    private List<HomeItem> itemResults;

                    @Override
                    public void onSuc(List<WoClassify> woClassifies) {
                        if (itemResults != null) {
                            // Routed the same way as history: into the factory during a refresh,
                            // directly into the adapter otherwise.
                            if (refreshLayout.isRefreshing()) {
                                homeDataFactory.addList(itemResults);
                            } else {
                                adapter.addList(itemResults);
                            }
                        }
                    }

                    @Override
                    public List<WoClassify> doInBackground(List<WoClassify> woClassifies) {
                        JLog.e("when get list");
                        // Converts the raw categories into title and video-row HomeItems for this
                        // column's id.
                        itemResults = DatasUtils.parseClassifyList(woClassifies, CommonFragment.this.columnBase.getId());
                        return super.doInBackground(woClassifies);
                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg) {
                        super.onError(ex, errorMsg);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        if (adapter != null) {
                            // The column list is loaded in one request, so more-loading is
                            // switched off after it ends.
                            adapter.setHasMore(false);
                        }
                        onNetFinish(KEY_LIST);
                    }
                });
    }

    private void changeVideo(final int position) {
        // The category at the clicked title supplies its id and the count already fetched to the
        // switch request.
        WoClassify wc = adapter.getItem(position).getGroup();
        NetUtils.getInstance().getAdapter().switchVideosInCatagory(wc.getIntId(), wc.getGetedCount(),
                new AbsPageNetCallback<WoVideo>(
                        new TypeToken<NetResponseObjectArray<WoVideo>>() {
                        }.getType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoVideo> woVideos) {
                        // obj, int1 and int2 are the values stored through setObj, setInt1 and
                        // setInt2 below: the category, the title position and the category's old
                        // child row count.
                        WoClassify wcf = (WoClassify) obj;
                        List<WoVideo> li = woVideos.getData().getList();
                        if (li != null && li.size() > 0) {
                            JLog.e("get change video " + li.size());
                            List<HomeItem> list = new ArrayList<>();
                            DatasUtils.parseVideoList(list, wcf, li, columnBase.getId());
                            wcf.setVideos(li);
                            // The new rows replace the old ones just after the title. For example,
                            // a title at position 5 with 3 child rows gives changeDatas(list, 6,
                            // 3).
                            adapter.changeDatas(list, int1 + 1, int2);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg, int netCode) {
                        super.onError(ex, errorMsg, netCode);
                        // The toast shows the network code and, when present, the error message on
                        // a second line.
                        String str = "code: " + netCode;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            str += "\n" + errorMsg;
                        }
                        toast(str);
                    }
                }.setInt1(position).setObj(wc).setInt2(wc.getChildItemCount()));
    }

    /**
     * Each category becomes a title item of type 4 followed by its video rows. A null input
     * returns null, not an empty list.
     */
    private List<HomeItem> parseClassifyList(List<WoClassify> list) {
        List<HomeItem> hli = null;
        if (list != null) {
            hli = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                WoClassify wc = list.get(i);
                hli.add(new HomeItem(columnBase.getId(), wc, 4));
                List<WoVideo> videos = wc.getVideos();
                parseVideoList(hli, wc, videos);
            }
        }
        return hli;
    }

    /**
     * Groups consecutive videos of the same show type into rows (three per row for
     * show type 2, two otherwise); show type 0 videos get a row of their own.
     */
    private void parseVideoList(List<HomeItem> contain, WoClassify wc, List<WoVideo> videos) {
        // Empty or null video lists leave the category's child count unchanged.
        if (videos != null && videos.size() != 0) {
            int childItemCount = 0;
            List<WoVideo> li = new ArrayList<>();
            int tempType = 0;
            // Worked example with show types 2,2,2,2,1,0,1. It builds the rows [2,2,2], [2], [1],
            // a single row for the 0, then [1], so childItemCount ends at 5.
            for (WoVideo wv : videos) {
                if (wv == null) {
                    continue;
                }
                // A change of show type closes the pending row and starts a fresh group.
                if (tempType > 0 && tempType != wv.getShowType()) {
                    if (li.size() > 0) {
                        contain.add(new HomeItem(columnBase.getId(), wc, DatasUtils.getHomeItemTypeFromShowType(tempType), li, null));
                        childItemCount++;
                        li = new ArrayList<>();
                    }
                    tempType = 0;
                }
                // A video with show type 0 always gets its own type 5 row. tempType stays 0 so the
                // next video starts a new group.
                if (wv.getShowType() == 0) {
                    contain.add(new HomeItem(columnBase.getId(), wc, 5, wv));
                    childItemCount++;
                    continue;
                }
                // Show type 2 rows hold three videos and every other type holds two. A full row is
                // flushed before the current video is added.
                if (tempType > 0 && ((tempType == 2 && li.size() >= 3) || (tempType != 2 && li.size() >= 2))) {
                    contain.add(new HomeItem(columnBase.getId(), wc, DatasUtils.getHomeItemTypeFromShowType(tempType), li, null));
                    li = new ArrayList<>();
                    childItemCount++;
                }
                li.add(wv);
                tempType = wv.getShowType();
            }
            if (li.size() > 0) {
                contain.add(new HomeItem(columnBase.getId(), wc, DatasUtils.getHomeItemTypeFromShowType(tempType), li, null));
                childItemCount++;
            }
            // changeVideo later passes this count as the number of rows to replace.
            wc.setChildItemCount(childItemCount);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int fc = layoutManager.findFirstVisibleItemPosition();
            View view = layoutManager.findViewByPosition(fc);
        }
    };
    /**
     * Created in onViewCreated and shared with scrollListener.
     */
    private LinearLayoutManager layoutManager;

    private boolean isLoadingMore() {
        // With no adapter, for instance after onDestroyView, it reports that nothing is loading.
        return adapter != null && adapter.isLoadingMore();
    }

    /**
     * Type 3 opens a web page with the raw source id. Other types need an all-digit id: type 1
     * switches to that column and type 2 opens topic details. It returns false only when the id is
     * not numeric. A numeric id with any other type returns true without navigating.
     */
    private boolean skipWithSourceId(int type, String sourceId, String title) {
        boolean res = true;
        JLog.e("type=" + type + "  source id=" + sourceId + " title=" + title);
        if (type == 3) {
            Intent intent = new Intent(getContext(), H5ShowActivity.class);
            intent.putExtra("ex_play__id", sourceId);
            intent.putExtra("ex_title", title);
            startActivity(intent);
        } else {
            if (Utils.isTextMatch(sourceId, "\\d+")) {
                int souId = Integer.parseInt(sourceId);
                if (type == 1) {
                    columnFgCallBack.skipToColumn(souId);
                } else if (type == 2) {
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    intent.putExtra("ex_data_int", souId);
                    intent.putExtra("ex_title", title);
                    getContext().startActivity(intent);
                }
            } else {
                res = false;
            }
        }
        return res;
    }

    /**
     * The banner is read from the tag of the clicked child view, or from the item view when no
     * child is given.
     */
    private OnItemInternalClick bannerActClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int pos) {
            JLog.e("item view=" + itemView + "\n    view=" + view + "\npos=" + pos);
            final WoBanner wb;
            if (view == null) {
                wb = (WoBanner) itemView.getTag(R.id.adapter_item_data_key);
            } else {
                wb = (WoBanner) view.getTag(R.id.adapter_item_data_key);
            }
            JLog.e("wo banner=" + wb);
            if (wb == null) {
                toast("数据错误");
                return;
            }
            int type = wb.getShowType();
            // Types up to 2 use UIUtils and type 5 opens a web page. Higher types are shifted down
            // by 2, so banner type 3 switches column and type 4 opens a topic.
            if (type <= 2) {
                Intent intent = UIUtils.getSkipIntentByShowType(getContext(), wb.getShowType(), wb);
                if (intent != null) {
                    getContext().startActivity(intent);
                }
            } else if (type == 5) {
                Intent intent = new Intent(getContext(), H5ShowActivity.class);
                intent.putExtra("ex_play__id", wb.getSourceId());
                intent.putExtra("ex_title", wb.getTitle());
                startActivity(intent);
            } else {
                skipWithSourceId(type - 2, wb.getSourceId(), wb.getTitle());
            }
        }
    };

    @Override
    public void onTitleClickListener(View view, View group, final int position) {
        int id = view.getId();
        if (id == R.id.home_title_right) {
            WoClassify wc = adapter.getItem(position).getGroup();
            int type = wc.getType();
            skipWithSourceId(type, wc.getSourceId(), wc.getName());
        } else if (id == R.id.home_title_right_secondary) {
            JLog.e("title right secondary click");
            changeVideo(position);
        }
    }

    /**
     * The same reload as the no-argument onRefresh, except that it does not end the refresh while
     * more is loading.
     */
    public void onRefresh(AbsRefreshLayout listLoader) {
        if (!isLoadingMore()) {
            hasResetAdapter = false;
            homeDataFactory.start();
            getDatas();
        }
    }

    @Override
    public void onRefresh() {
        // While more items are loading no requests are started, so the refresh is ended at once;
        // otherwise the refresh indicator would never be closed.
        if (!isLoadingMore()) {
            hasResetAdapter = false;
            homeDataFactory.start();
            getDatas();
        } else {
            refreshLayout.refreshComplete();
        }
    }

    public void onLoading(AbsRefreshLayout listLoader) {
    }
}
