/*
 * Shows the live TV page: a list of stations, the channels of the selected station, and a
 * five-column grid of collected channels. A refresh runs two loads. The network load fills the
 * stations through LiveCollectUtil.mappingStationsChannel and then setStationData, which selects a
 * station and so fills the channel list. The database load fills the collected grid. Channel and
 * collected-item clicks open LivingActivity with a LiveHoleInfo that holds the station list and
 * the selected positions. A result code of 0x02 under REQUEST_CODE starts another refresh. As the
 * refresh layout's IScrollView, the fragment lets a pull start only when the touched list cannot
 * scroll further.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseMainFragment;
import com.torvevo.pandatv.beans.LiveHoleInfo;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoProgramDates;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.db.CacheUtils;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.LivingActivity;
import com.torvevo.pandatv.ui.activity.MyChannelActivity;
import com.torvevo.pandatv.ui.activity.SearchActivity;
import com.torvevo.pandatv.ui.adapter.LiveChannelAdapter;
import com.torvevo.pandatv.ui.adapter.LiveCollectAdapter;
import com.torvevo.pandatv.ui.adapter.LiveStationAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.LiveDataRetinue;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.RBaseItemDecoration;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.ui.util.ViewUtils;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.CustomLinearLayout;
import com.torvevo.pandatv.ui.widget.OnScrollChangedListener;
import com.torvevo.pandatv.utils.ColorUtils;
import com.torvevo.pandatv.utils.GroupOrderHelper;
import com.torvevo.pandatv.utils.LiveCollectUtil;
import com.torvevo.pandatv.utils.ScreenUtils;
import com.torvevo.pandatv.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播页
 */
@ContentView(R.layout.fragment_live)
public class LiveFragment extends BaseMainFragment implements OnItemInternalClick, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.IScrollView {

    /**
     * Holds the channels of the currently selected station; its adapter is created or refilled
     * only in setChannelsDatas.
     */
    @ViewInject(R.id.live_programs_container)
    private RecyclerView channelList;
    /**
     * Grid of collected channels, given a five-column GridLayoutManager in onViewCreated.
     */
    @ViewInject(R.id.live_collect_list)
    private RecyclerView collectList;
    /**
     * Made visible by setCollectData whenever the collected list has no items.
     */
    @ViewInject(R.id.live_lay_mine_nocollect)
    private ViewGroup emptyCollectView;

    @ViewInject(R.id.live_search)
    private CustomFontTextView live_search;

    @ViewInject(R.id.live_province_list)
    private RecyclerView stationList;

    @ViewInject(R.id.live_lay_refresh)
    private CanRefreshLayout refreshLayout;

    @ViewInject(R.id.can_content_view)
    private CustomLinearLayout detailLay;

    //数据
    private int status_h;

    /**
     * The list shown by the collected grid: getCollects replaces it with the database result, and
     * addOrDelCollect edits it in place, then passes the same object back to setCollectData.
     */
    private List<WoChannel> collectChannelData;
    /**
     * Set before the database query starts and cleared in its callback, so a second refresh during
     * a pending read does not start another query.
     */
    private boolean isCollectGetting;
    /**
     * onNetFinish calls removeOne and finishes the refresh animation only when that call returns
     * true.
     */
    private GroupOrderHelper groupOrderHelper;//多个网络请求时，控制调用结束反馈

    private LiveStationAdapter stationAdapter;
    private LinearLayoutManager stationLayoutManager;
    private LiveChannelAdapter channelsAdapter;
    private LiveCollectAdapter collectAdapter;


    /**
     * Copy of the ACTION_DOWN event, so that during a move canScrollUp decides by where the
     * gesture started, not by where the finger is now.
     */
    private MotionEvent mCurrentMotion;

    private LiveDataRetinue liveDataRetinue;


    /**
     * Child fragment manager, taken in onCreate, so transactions in showFragment act inside this
     * fragment's own container.
     */
    private FragmentManager fragmentManager;

    private LiveChannelListFragment showingChannelListFragment;

    /**
     * Created by the first setStationData call; it carries the stations and the selected positions
     * as the "ex_hole_info" extra. The station and channel click paths can only run after that
     * call, so they use it without a null check.
     */
    private LiveHoleInfo liveHoleInfo;


    /**
     * -1 means no station has been chosen yet; setStationData reads this value on the next refresh
     * to restore the selection.
     */
    private int selectedPos = -1;//记住最后选中的省份
    /**
     * Last station clicked; channelsItemClick and channelCollectCheckedChanged copy it into
     * outgoing data.
     */
    private int selectStationPosition;
    private int selectChannelsPosition;

    /**
     * Shared by every startActivityForResult call here, so onActivityResult cannot tell which
     * screen returned.
     */
    private int REQUEST_CODE = 0x01;


    /**
     * Opens playback for a collected channel by its id. When station data has loaded, it also
     * copies the positions saved on that channel into liveHoleInfo: a channel collected as channel
     * 5 of station 3 sends station 3 and channel 5. It reads collectChannelData rather than the
     * adapter, which holds the same list after setCollectData.
     */
    private OnItemInternalClick collectClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {

            WoChannel wc = collectAdapter.getItem(position);
            Intent intent = new Intent(getContext(), LivingActivity.class);
            intent.putExtra("ex_play__id", wc.getId());
            if (null != liveHoleInfo) {
                liveHoleInfo.setSelectChannelPos((collectChannelData.get(position)).getSelectChannelsPosition());
                liveHoleInfo.setSelectStationPos((collectChannelData.get(position)).getSelectStationPosition());
                JLog.e("click:  pos:" + position + " \nwill set extra: " + liveHoleInfo);
                intent.putExtra("ex_hole_info", liveHoleInfo);
            }

            startActivityForResult(intent, REQUEST_CODE);

        }
    };

    /**
     * Persists the new collected state first, then updates the grid; unchecking an item here
     * removes it from the grid at once.
     */
    private OnItemInternalCheckChangedListener collectCheckChange = new OnItemInternalCheckChangedListener() {
        @Override
        public void onItemInternalCheckedChanged(View itemView, View checkable, int pos, boolean checked) {
            LiveCollectUtil.collectLivingChannel(collectAdapter.getItem(pos), checked);
            addOrDelCollect(collectAdapter.getItem(pos), checked);

        }
    };
    private OnItemInternalClick channelsClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            channelsItemClick(position);
        }
    };
    /**
     * Stamps the channel with its positions and persists it before the grid is updated. The grid
     * item therefore already carries the positions that collectClick reads later.
     */
    private OnItemInternalCheckChangedListener channelCheckChange = new OnItemInternalCheckChangedListener() {
        @Override
        public void onItemInternalCheckedChanged(View itemView, View checkable, int pos, boolean checked) {
            channelCollectCheckedChanged(itemView, checkable, pos, checked);
            addOrDelCollect(channelsAdapter.getItem(pos), checked);
        }
    };

    /**
     * Runs once per fragment instance, before any view exists, so the helper and the manager
     * outlive view recreation.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        groupOrderHelper = new GroupOrderHelper();

        status_h = ScreenUtils.getStatusHeight(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The divider colour is static and is set before the RBaseItemDecoration instances below
        // are created.
        RBaseItemDecoration.setStaticDividerColor(ColorUtils.getColor(getContext(), R.color.colorDivider));
        super.onViewCreated(view, savedInstanceState);
        new TitleUtils(getActivity())
                .setTitle(R.string.title_live)
                .setBackVisible(false);

        // Reuses the shared title bar for the collected section: the secondary button and its
        // divider are hidden, and the right button becomes the "to collect >" link handled by
        // collectInterClick.
        view.findViewById(R.id.home_title_right_secondary).setVisibility(View.GONE);
        view.findViewById(R.id.home_title_divider_right).setVisibility(View.GONE);
        ((CustomFontTextView) view.findViewById(R.id.home_title_title)).setText(R.string.mine);
        ((CustomFontTextView) view.findViewById(R.id.home_title_right)).setText(getString(R.string.to_collect) + ">");

        collectList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        collectList.setItemAnimator(new DefaultItemAnimator());

        stationLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        stationList.setLayoutManager(stationLayoutManager);
        stationList.setItemAnimator(new DefaultItemAnimator());
        stationList.addItemDecoration(new RBaseItemDecoration(2));

        channelList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        channelList.setItemAnimator(new DefaultItemAnimator());
        channelList.addItemDecoration(new RBaseItemDecoration(2));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // Only pull-to-refresh is used; onLoadMore is left empty.
        refreshLayout.setLoadMoreEnabled(false);

        // Starts the first load; it calls onRefresh, which requests stations and collected
        // channels together.
        refreshLayout.autoRefresh();

        // The listener only logs scroll values.
        detailLay.setOnScrolledChangeListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChangedD(View view, int sx, int sy, int osx, int osy) {
                JLog.e("view=" + view +
                        "\nsx=" + sx + "  sy=" + sy + "  osx=" + osx + "  osy=" + osy);
            }
        });
        // Makes the content layout ask canScrollUp and canScrollDown before it lets a pull gesture
        // reach the refresh layout.
        detailLay.setiScrollView(this);
    }

    /**
     * Finishes the refresh on both paths, exactly once each. A non-empty station list clears
     * noStations and leaves onNetFinish to the mapping callback. An empty or missing list leaves
     * the flag set, so onEnd finishes the refresh directly.
     */
    private void getLiveInfo() {
        NetUtils.getInstance().getAdapter().getLiveInfo(new AbsListNetCallback<WoStation>(TypeUtils.getWoStationListType()) {
            boolean noStations = true;

            @Override
            public List<WoStation> doInBackground(List<WoStation> list) {
                return super.doInBackground(list);
            }

            @Override
            public void onSuc(List<WoStation> woStations) {
                if (null != woStations && woStations.size() > 0) {
                    JLog.e("" + woStations);
                    mappingStations(woStations);
                    noStations = false;
                }
            }

            @Override
            public void onEnd() {
                if (noStations) {
                    onNetFinish();
                }
            }
        });
    }

    private void mappingStations(List<WoStation> list) {
        LiveCollectUtil.mappingStationsChannel(list, new CacheUtils.CacheListCallBack<WoStation>() {
            @Override
            public void onCacheListFinished(List<WoStation> wcs) {
                JLog.e("" + wcs);
                setStationData((ArrayList<WoStation>) wcs);
                onNetFinish();
            }
        });

    }


    /**
     * Ends both the refresh and load-more animations together, and only when the helper reports
     * that the last pending request has ended.
     */
    private void onNetFinish() {

        if (groupOrderHelper.removeOne()) {
            refreshLayout.refreshComplete();
            refreshLayout.loadMoreComplete();
        }
    }


    private void resetUrls(List<WoStation> list) {
        if (list == null || list.size() == 0) return;

        for (WoStation ws : list) {//处理设置清晰度
            List<WoChannel> lc = ws.getChannelList();
            if (lc == null || lc.size() == 0) continue;
            for (WoChannel wc : lc) {
                boolean hasLow = !TextUtils.isEmpty(wc.getLiveUrlLow());
                boolean hasHigh = !TextUtils.isEmpty(wc.getLiveUrlHigh());



                if (hasLow || hasHigh) {
                    ArrayList<WoClarity> defi = new ArrayList<>();
                    if (hasLow)
                        defi.add(new WoClarity("标清", wc.getLiveUrlLow()));
                    if (hasHigh)
                        defi.add(new WoClarity("高清", wc.getLiveUrlHigh()));

                    wc.setDefinitions(defi);

                }


                List<WoProgramDates> wps = wc.getProgramList();
                if (wps == null || wps.size() == 0) continue;
                for (WoProgramDates wpd : wps) {

                    List<WoProgram> lwp = wpd.getProgrammes();
                    if (lwp == null || lwp.size() == 0) continue;
                    for (WoProgram wp : lwp) {

                        hasLow = !TextUtils.isEmpty(wp.getReplayUrlLow());
                        hasHigh = !TextUtils.isEmpty(wp.getReplayUrlHigh());


                        if (!hasLow && !hasHigh) continue;
                        List<WoClarity> defi = new ArrayList<>();
                        if (hasLow)
                            defi.add(new WoClarity("标清", wp.getReplayUrlLow()));
                        if (hasHigh)
                            defi.add(new WoClarity("高清", wp.getReplayUrlHigh()));

                        wp.setDefinitions(defi);
                    }
                }
            }
        }
    }


    /**
     * Loads the first page of collected channels: offset 0, at most 10 rows, ordered by the
     * collectDate column. The synchronized block covers only starting the query; the result
     * arrives later in the callback.
     */
    private synchronized void getCollects() {
        if (isCollectGetting) return;
        isCollectGetting = true;
        DBUtils.getInstance().findPageListByColumnAsycn(WoChannel.class, null, null, null, "collectDate", 0, 10, true, new DBUtils.DBListAsyncCallBack<WoChannel>() {
            @Override
            public void findListInDB(List<WoChannel> result) {

                collectChannelData = result;
                setCollectData(result);

                isCollectGetting = false;

            }
        });
    }

    /**
     * Builds the collected adapter on first use and reuses it afterwards, so the click and check
     * listeners are attached only once. An empty or null list shows the placeholder view.
     */
    private synchronized void setCollectData(List<WoChannel> list) {
        collectChannelData = list;
        if (null == collectAdapter) {
            collectAdapter = new LiveCollectAdapter(getContext(), list).setItemInternalClick(collectClick);
            collectAdapter.setItemInternalCheckChangedListener(collectCheckChange);
            collectList.setAdapter(collectAdapter);
        } else {
            collectAdapter.setData(list);

        }
        emptyCollectView.setVisibility(DatasUtils.isListValued(list) ? View.GONE : View.VISIBLE);
    }

    /**
     * 添加或删除元素更新收藏列表
     *
     * @param woChannel
     * @param isAdd     true 是增加 false是删除
     */
    private synchronized void addOrDelCollect(WoChannel woChannel, boolean isAdd) {
        // Keeps the grid in step with a collect toggle without another database read. An add
        // creates the list if it is null; otherwise it inserts the channel at the front, skipping
        // it if contains() already finds it. A remove is ignored when the list is null or the
        // channel is absent. Each change that lands calls setCollectData.
        if (null != woChannel)
            if (isAdd) {//添加一个收藏元素 更新收藏列表
                if (null == collectChannelData) {
                    collectChannelData = new ArrayList<>();
                    collectChannelData.add(woChannel);
                    setCollectData(collectChannelData);
                } else if (!collectChannelData.contains(woChannel)) {
                    collectChannelData.add(0, woChannel);
                    setCollectData(collectChannelData);
                }
            } else { //删除一个收藏元素
                if (null == collectChannelData) {
                    JLog.e("datas is null when remove " + woChannel);
                } else if (collectChannelData.contains(woChannel)) {
                    collectChannelData.remove(woChannel);
                    setCollectData(collectChannelData);
                    JLog.e("hase remove " + woChannel);
                }
            }
    }



  /**
   * A return with result code 0x02 to the shared request code reloads both stations and collected
   * channels.
   */
  @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 直播/收藏界面返回的消息
        if (requestCode == REQUEST_CODE && resultCode == 0x02) {
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Only the network path reports to onNetFinish; the database read never ends the refresh
     * animation.
     */
    @Override
    public void onRefresh() {
        getLiveInfo();
        getCollects();

    }

    //iscroll
    @Override
    public boolean canScrollUp(MotionEvent motionEvent) {
        // Before view injection the lists do not exist yet, so no pull is blocked.
        if (stationList == null) {
            return false;
        }

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // The event object is reused by the framework after dispatch, so a copy is kept
                // for the rest of the gesture.
                mCurrentMotion = MotionEvent.obtain(motionEvent);
                return canScrolledUp(motionEvent);

            case MotionEvent.ACTION_MOVE:
                // If no down event was recorded, the test falls back to the current position.
                return (mCurrentMotion != null) ? canScrolledUp(mCurrentMotion) : canScrolledUp(motionEvent);

            // Up, cancel and other actions clear the stored down event, so the next gesture starts
            // fresh.
            default:
                mCurrentMotion = null;
                return canScrolledUp(motionEvent);
        }
    }

    @Override
    public boolean canScrollDown(MotionEvent motionEvent) {
        // Unlike canScrollUp, this test uses the current touch point, not the position of the down
        // event.
        if (stationList != null) {

            if (ViewUtils.isTOuchPointInView(stationList, motionEvent.getRawX(), motionEvent.getRawY(), 0)) {

                return ViewCompat.canScrollVertically(stationList, 1);

            } else if (ViewUtils.isTOuchPointInView(channelList, motionEvent.getRawX(), motionEvent.getRawY(), 0)) {

                return ViewCompat.canScrollVertically(channelList, 1);

            }

        }

        return false;
    }

    /**
     * Tests raw screen coordinates against the station list first, then the channel list. A touch
     * outside both returns false, so a pull starting elsewhere is never blocked.
     */
    private boolean canScrolledUp(MotionEvent me) {

            if (ViewUtils.isTOuchPointInView(stationList, me.getRawX(), me.getRawY(), 0)) {

                return ViewCompat.canScrollVertically(stationList, -1);

            } else if (ViewUtils.isTOuchPointInView(channelList, me.getRawX(), me.getRawY(), 0)) {

                return ViewCompat.canScrollVertically(channelList, -1);

            }

        return false;
    }

    /**
     * Station row click. Negative positions are ignored; otherwise the station is remembered and
     * its channels are shown.
     */
    @Override
    public synchronized void onItemInternalClick(View itemView, View view, int position) {
        if (position >= 0) {
            selectStationPosition = position;
            setChannelsDatas(position);
        }
    }

    /**
     * Opens the collected-channel screen, with the station data when it has loaded, under the
     * shared request code.
     */
    @Event(value = R.id.home_title_right)
    private void collectInterClick(View view) {
        Intent intent = new Intent(getContext(), MyChannelActivity.class);
        if (null != liveHoleInfo)
            intent.putExtra("ex_hole_info", liveHoleInfo);

        startActivityForResult(intent, REQUEST_CODE);
    }

    @Event(value = R.id.live_search)
    private void viewClick(View view) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Refills the channel list for the station at pos and records pos in liveHoleInfo and
     * selectedPos, so the next refresh can reselect it.
     */
    private void setChannelsDatas(int pos) {

        WoStation ws = stationAdapter.getItem(pos);
        JLog.e("pos=" + pos + "  ws=" + ws);
        if (null == channelsAdapter) {
            channelsAdapter = new LiveChannelAdapter(getContext(), ws.getChannelList()).setItemInternalClick(channelsClick);
            channelsAdapter.setItemInternalCheckChangedListener(channelCheckChange);
            channelList.setAdapter(channelsAdapter);
        } else {
            channelsAdapter.setData(ws.getChannelList());
        }

        liveHoleInfo.setSelectStationPos(pos);
        selectedPos = pos;
    }

    /**
     * Sends only liveHoleInfo with the clicked channel and current station positions; unlike
     * collectClick, no "ex_play__id" extra is added.
     */
    private synchronized void channelsItemClick(int pos) {

        Intent intent = new Intent(getContext(), LivingActivity.class);

        liveHoleInfo.setSelectChannelPos(pos);
        liveHoleInfo.setSelectStationPos(selectStationPosition);

        JLog.e("click:  pos:" + pos + " \nwill set extra: " + liveHoleInfo);

        intent.putExtra("ex_hole_info", liveHoleInfo);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Saves the channel's own position and the current station position on the WoChannel before
     * persisting it. A collected entry can then later reopen the same station and channel.
     */
    public void channelCollectCheckedChanged(View itemView, View checkable, int pos, boolean checked) {

        JLog.e("checkable:" + checkable + "  pos:" + pos + "  checked :" + checked);
        selectChannelsPosition = pos;
        channelsAdapter.getItem(pos).setSelectChannelsPosition(pos);
        channelsAdapter.getItem(pos).setSelectStationPosition(selectStationPosition);

        LiveCollectUtil.collectLivingChannel(channelsAdapter.getItem(pos), checked);

    }

    private int namePos = 0;

    private int getNamePos() {
        if (namePos > 4) {
            namePos = 0;
        }
        return namePos++;
    }


    private void showFragment(Fragment fragment, String tag) {
        if (null == fragment || showingChannelListFragment == fragment) {
            JLog.e("show fragment faile fragment :" + fragment + "  showingFragment:" + showingChannelListFragment);
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (null != showingChannelListFragment && showingChannelListFragment.isAdded()) {
            ft.hide(showingChannelListFragment);
        }

        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.can_content_view, fragment, tag);
        }

        ft.commit();

        showingChannelListFragment = (LiveChannelListFragment) fragment;
        JLog.e("show fragment->" + fragment);

    }

    /**
     * 设置直播台列表数据
     *
     * @param woStations
     */
    protected void setStationData(ArrayList<WoStation> woStations) {
        // The station list is replaced on every refresh, but the earlier selected positions stay
        // in liveHoleInfo until a new selection overwrites them.
        if (null == liveHoleInfo)
            liveHoleInfo = new LiveHoleInfo();
        liveHoleInfo.setStations(woStations);
        // First load: the adapter is created and the first fully visible station is clicked, so a
        // channel list is shown at once.
        if (null == stationAdapter) {
            stationAdapter = new LiveStationAdapter(getContext(), woStations).setItemInternalClick(this);
            stationList.setAdapter(stationAdapter);
            callFirstCompleViewClick();
        } else {
            stationAdapter.setData(woStations);

            // Station 0 is re-selected directly, without a simulated click.
            if (selectedPos == 0) {
                liveHoleInfo.setSelectStationPos(0);
                stationAdapter.setSelectedPos(selectedPos);
                setChannelsDatas(0);
            } else if (selectedPos > 0 && selectedPos < stationAdapter.getItemCount()) {
                // 当前位置之前已经选好
                int fvp = stationLayoutManager.findFirstVisibleItemPosition();
                // Visible range of the station list, used to decide whether the remembered row has
                // a view to click.
                int lvp = stationLayoutManager.findLastVisibleItemPosition();


                // A visible row is clicked after 200 ms, so the adapter's own click handling runs
                // as for a tap. For example, with selectedPos 3 and rows 0 to 7 visible, row 3 is
                // clicked; with selectedPos 12 the else branch below sets the data and the
                // highlight directly.
                if (selectedPos >= fvp && selectedPos <= lvp) {

                   stationList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            View v = stationLayoutManager.findViewByPosition(selectedPos);
                            if (null != v) {
                                v.callOnClick();
                            }
                        }
                    }, 200);


                } else {//选中数据不在显示范围内
                   setChannelsDatas(selectedPos);
                    stationAdapter.setSelectedPos(selectedPos);


                }


            } else {
                // Reached when nothing was selected (-1) or the old position is beyond the new
                // station count; the first fully visible station is clicked instead.
                callFirstCompleViewClick();
            }


        }

    }

    /**
     * Waits 100 ms so the rows are laid out after an adapter change. If no row is fully visible,
     * the position is -1, no view is found, and nothing is clicked.
     */
    private void callFirstCompleViewClick() {
       stationList.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager llm = (LinearLayoutManager) stationList.getLayoutManager();

                View v = llm.findViewByPosition(llm.findFirstCompletelyVisibleItemPosition());

                if (null != v){
                    v.callOnClick();
                }

            }
        }, 100);
    }
}
