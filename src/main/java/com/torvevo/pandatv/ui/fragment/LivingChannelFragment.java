/*
 * Shows a two-level picker: a list of stations and, beside it, the channels of the chosen station,
 * with channel taps passed to the host activity when it implements ChannelsCallback. Station data
 * arrives through setLiveHoleInfo or setStationData, possibly before the view exists. syncObj and
 * hasCreated make sure such data is stored until onViewCreated and applied as soon as the lists
 * exist. setStationDataNoSync keeps a collects ("mine") station at index 0 holding collectList and
 * builds or refreshes the station adapter. It then reselects the current station or, after a short
 * delay, clicks the first fully visible one, whose channels flow through setChannelsDatas.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.LiveHoleInfo;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.ui.adapter.LivingChannelAdapter;
import com.torvevo.pandatv.ui.adapter.LivingStationAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.RBaseItemDecoration;
import com.torvevo.pandatv.ui.util.ViewUtils;
import com.torvevo.pandatv.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_living_program)
public class LivingChannelFragment extends BaseFragment implements OnItemInternalClick, ViewPager.OnPageChangeListener {

  @ViewInject(R.id.living_channels_station_list)
  private RecyclerView stationRecyler;
  @ViewInject(R.id.living_channels_lists)
  private RecyclerView channelsRecyler;

  private LiveHoleInfo liveHoleInfo;
  private LivingStationAdapter stationAdapter;
  private LivingChannelAdapter channelsAdapter;
  private ChannelsCallback channelsCallback;
  private ThisPagerAdapter pagerAdapter;
  /**
   * Index of the station whose channels are shown; -1 means none, so the first station click
   * always loads. Index 0 is the collects station.
   */
  private int selectPos = -1;
  private List<WoChannel> collectList;
  private int statusHeight;
  private String livingChannelId;
  private List<WoStation> stationList;
  /**
   * Set once onViewCreated has run under syncObj; from then on setLiveHoleInfo applies stations
   * directly instead of leaving them for onViewCreated.
   */
  private boolean hasCreated;
  private Object syncObj = new Object();

  /**
   * Applies the stations at once when the view already exists, otherwise leaves them for
   * onViewCreated; returns this for chaining.
   */
  public LivingChannelFragment setLiveHoleInfo(LiveHoleInfo liveHoleInfo) {
    this.liveHoleInfo = liveHoleInfo;
    JLog.e("setinfo");
    synchronized (syncObj) {
      if (hasCreated && liveHoleInfo != null) {
        setStationDataNoSync(liveHoleInfo.getStations());
      } else if (liveHoleInfo != null) {
        // The newer info replaces any list stored earlier, so onViewCreated applies its stations.
        stationList = null;
      }
    }
    return this;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Channel clicks reach the host only when it implements ChannelsCallback; otherwise
    // channelsClick just logs them.
    if (context instanceof ChannelsCallback) {
      channelsCallback = (ChannelsCallback) context;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    statusHeight = ScreenUtils.getStatusHeight(getContext());
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    synchronized (syncObj) {
      // A list stored by setStationData before the view existed wins over liveHoleInfo;
      // setLiveHoleInfo clears it so newer info is used instead.
      if (stationList != null) {
        setStationDataNoSync(stationList);
      } else if (liveHoleInfo != null) {
        setStationDataNoSync(liveHoleInfo.getStations());
      }
      hasCreated = true;
    }
  }

  @Override
  public boolean canScrollUp(MotionEvent e) {
    // Before the views are injected, nothing is reported as scrollable.
    if (stationRecyler == null) return false;
    float x = e.getRawX(), y = e.getRawY();
    boolean canScrollUp;
    // The list under the finger decides: direction -1 asks whether it can still move toward its
    // top. Touches outside both lists defer to BaseFragment.
    if (ViewUtils.isTOuchPointInView(stationRecyler, x, y, 0f)) {
      canScrollUp = ViewCompat.canScrollVertically(stationRecyler, -1);
    } else if (ViewUtils.isTOuchPointInView(channelsRecyler, x, y, 0f)) {
      canScrollUp = ViewCompat.canScrollVertically(channelsRecyler, -1);
    } else {
      canScrollUp = super.canScrollUp(e);
    }
    return canScrollUp;
  }

  @Override
  public void onItemInternalClick(View itemView, View view, int position) {
    // Repeated taps on the selected station are ignored. Position 0 is the collects station, so
    // its channel list may be hidden when empty.
    if (position != selectPos) {
      WoStation ws = stationAdapter.getItem(position);
      setChannelsDatas(ws.getChannelList(), position == 0);
      selectPos = position;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  public void setLivingChannelId(String livingChannelId) {
    // TextUtils.equals treats two nulls as equal, so repeating the same id does nothing. Without
    // an adapter the id is only stored, and setChannelsDatas hands it over when it builds one.
    boolean needRefresh = !TextUtils.equals(this.livingChannelId, livingChannelId);
    this.livingChannelId = livingChannelId;
    if (needRefresh) {
      if (channelsAdapter != null) {
        JLog.e("will set channel id " + livingChannelId);
        channelsAdapter.setLivingChannelId(livingChannelId);
      }

    }
  }

  /**
   * The first call on a view builds the adapter and later calls only swap its data. This locks on
   * the fragment, not on syncObj.
   */
  private synchronized void setChannelsDatas(List<WoChannel> list, boolean isCollect) {
    // A new adapter is built on the first call or when the recycler no longer holds this adapter,
    // as after the view is recreated; otherwise only the data changes.
    if (channelsAdapter == null || channelsRecyler.getAdapter() != channelsAdapter) {
      JLog.e("channel recycle is " + list);
      channelsRecyler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
      channelsRecyler.setItemAnimator(new DefaultItemAnimator());
      channelsRecyler.addItemDecoration(new RBaseItemDecoration(2));
      channelsAdapter = new LivingChannelAdapter(getContext(), list);
      channelsAdapter.setItemInternalClick(channelsClick);
      channelsAdapter.setLivingChannelId(livingChannelId);
      channelsRecyler.setAdapter(channelsAdapter);
    } else {
      channelsAdapter.setData(list);
    }
    // Only the collects station hides the list when DatasUtils.isListValued rejects it, such as
    // with no saved channels; any other station keeps it visible even if empty.
    if (isCollect) {
      channelsRecyler.setVisibility(DatasUtils.isListValued(list) ? View.VISIBLE : View.GONE);
    } else {
      channelsRecyler.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Looks up the tapped channel in the current channel adapter and reports it with its item view
   * and position.
   */
  private OnItemInternalClick channelsClick = new OnItemInternalClick() {
    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
      JLog.e("channel click position=" + position+" callback="+channelsCallback);
      if (channelsCallback != null) {
        channelsCallback.onChanneItemClick(itemView, channelsAdapter.getItem(position), position);
      }
    }
  };

  public interface ChannelsCallback {
    void onChanneItemClick(View view, WoChannel channel, int position);
  }

  private void setStationDataNoSync(List<WoStation> woStations) {
    // A null list becomes an empty one, which still ends up holding the collects station.
    if (woStations == null) {
      woStations = new ArrayList<>();
    }
    // Kept even without a view so onViewCreated can apply it later.
    stationList = woStations;
    if (stationRecyler == null) return;
    if (liveHoleInfo == null) {
      liveHoleInfo = new LiveHoleInfo();
    }
    // Keeps one collects station at index 0: a list already starting with one just gets
    // collectList, otherwise one named R.string.mine is inserted into the caller's list. E.g. [A,
    // B] becomes [mine, A, B], and passing that list again adds no second one.
    if (stationList.size() > 0 && stationList.get(0).isCollects()) {
      stationList.get(0).setChannelList(collectList);
    } else {
      WoStation ws = new WoStation();
      ws.setStationName(getString(R.string.mine));
      ws.setCollects(true);
      if (collectList != null) ws.setChannelList(collectList);
      woStations.add(0, ws);
    }

    // liveHoleInfo is created above if missing, so it always ends up holding the list with the
    // collects entry.
    liveHoleInfo.setStations(woStations);
    // A fresh adapter also triggers the delayed auto-click of the first visible station.
    if (stationAdapter == null || stationRecyler.getAdapter() != stationAdapter) {
      stationRecyler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
      stationRecyler.setItemAnimator(new DefaultItemAnimator());
      stationRecyler.addItemDecoration(new RBaseItemDecoration(2));
      stationAdapter = new LivingStationAdapter(getContext(), woStations).setItemInternalClick(this);
      stationRecyler.setAdapter(stationAdapter);
      callFirstCompleViewClick();
    } else {
      stationAdapter.setData(woStations);
      // When pagerAdapter exists and the previous selection still fits, that station is kept and
      // its channels refreshed. E.g. selectPos 3 with only 2 stations falls through, resets to -1
      // and auto-clicks the first visible station.
      if (pagerAdapter != null && selectPos >= 0 && selectPos < woStations.size()) {
        liveHoleInfo.setSelectStationPos(selectPos);
        setChannelsDatas(woStations.get(selectPos).getChannelList(), selectPos == 0);
      } else {
        selectPos = -1;
        callFirstCompleViewClick();
      }
    }
  }

  public void setStationData(List<WoStation> woStations) {
    synchronized (syncObj) {
      setStationDataNoSync(woStations);
    }
  }

  public void setCollectList(List<WoChannel> collectList) {
    synchronized (syncObj) {
      this.collectList = collectList;
      // Item 0 is the collects station, so only its list changes; the channel list on screen is
      // not rebuilt here. Without an adapter the stored list is applied when stations are next
      // set.
      if (stationAdapter != null && stationAdapter.getItemCount() > 0) {
        stationAdapter.getItem(0).setChannelList(collectList);
      }
    }
  }

  private void callFirstCompleViewClick() {
    JLog.e("will select first complete item");
    // The 200 ms delay gives the recycler time to lay out so a completely visible item exists; if
    // none is found the view is null and nothing is clicked. The click runs whatever listener the
    // adapter set on that item view.
    stationRecyler.postDelayed(new Runnable() {
      @Override
      public void run() {
        LinearLayoutManager llm = (LinearLayoutManager) stationRecyler.getLayoutManager();
        View v = llm.findViewByPosition(llm.findFirstCompletelyVisibleItemPosition());
        if (v != null) {
          v.callOnClick();
        }
      }
    }, 200);
  }

  private boolean initViewPagerAdapter() {
    // Creates the pager adapter only once and reports whether this call created it.
    boolean isCreate = pagerAdapter == null;
    if (isCreate) {
      pagerAdapter = new ThisPagerAdapter(getChildFragmentManager());
    }
    return isCreate;
  }

  /**
   * One page per station row, each a ChannelsListFragment flagged with that station's collects
   * state; the count is 0 until the station adapter exists.
   */
  private class ThisPagerAdapter extends FragmentPagerAdapter {

    public ThisPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      WoStation ws = stationAdapter.getItem(position);
      return new ChannelsListFragment().setCollects(ws.isCollects());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
      return stationAdapter != null ? stationAdapter.getItemCount() : 0;
    }
  }
}
