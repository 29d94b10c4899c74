/*
 * Shows replay program lists for today, yesterday and the day before, each a ProgramListFragment
 * (modes 0, 1, 2) in one container, switched by a text radio group. Day fragments are created on
 * demand, when a tab is chosen or when setDatas supplies lists, and are reused afterwards. The
 * current channel is kept here and its current program id goes only to today's list. Click-backs,
 * scroll checks and refreshes are forwarded to whichever day fragments exist or to the one shown.
 */
package com.torvevo.pandatv.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.LiveHoleInfo;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.util.CustomFragmentChangeHelper;
import com.torvevo.pandatv.ui.util.CustomTextRadioGroup;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_living_look_back)
public class LivingLookBackFragment extends BaseFragment implements CustomTextRadioGroup.OnTextCheckedChangeListener {

  private CustomFragmentChangeHelper<ProgramListFragment> fragmentChangeHelper;

  @ViewInject(R.id.living_back_today)
  private CustomFontTextView today;
  @ViewInject(R.id.living_back_yesterday)
  private CustomFontTextView yesterday;
  @ViewInject(R.id.living_back_freyesterday)
  private CustomFontTextView before;
  @ViewInject(R.id.living_back_container)
  private ViewGroup container;
  private LiveHoleInfo liveHoleInfo;
  private ProgramListFragment todayFragment, yesterdayFragment, beforeFragment;
  private CustomTextRadioGroup textRadioGroup;
  private boolean isCreated;
  private WoChannel channel;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Switches which day fragment is shown inside living_back_container.
    fragmentChangeHelper = new CustomFragmentChangeHelper<>(R.id.living_back_container);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    textRadioGroup = new CustomTextRadioGroup();
    // Tabs in the order today, yesterday, before; red when selected, grey otherwise, with
    // selection changes routed to onTextCheckedChanged.
    textRadioGroup.add(today).add(yesterday).add(before).setSelectedColorRes(getContext(), R.color.colorRedMain);
    textRadioGroup.setNormalColorRes(getContext(), R.color.colorTitleMidGrey);
    textRadioGroup.setTextCheckedChangeListener(this);
    textRadioGroup.select(0);

    // The third tab shows the date two days back; Calendar months start at 0, hence the +1. E.g.
    // from 10 March, c becomes 8 March, MONTH is 2 and the label shows month 3, day 8.
    Calendar c = DateUtils.initOnlyDate();
    c.add(Calendar.DATE, -2);
    String str = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
    before.setText(str);
    // Marks the view as created, so setOrCheckChannel now returns true for a newly set channel.
    setOrCheckChannel(null, true);
  }

  public LivingLookBackFragment setLiveHoleInfo(LiveHoleInfo liveHoleInfo) {
    this.liveHoleInfo = liveHoleInfo;
    return this;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    JLog.e("test life  visible to user " + isVisibleToUser);
  }

  /**
   * Forwards to each day fragment that exists; ones not yet created don't receive it.
   */
  public void onLookBackClickBack(int postion, int mode, boolean isLast) {
    JLog.e("position=" + postion + " mode=" + mode + " isLiving=" + isLast);
    if (todayFragment != null) {
      todayFragment.onLookBackClickBack(postion, mode, isLast);
    }
    if (yesterdayFragment != null) {
      yesterdayFragment.onLookBackClickBack(postion, mode, isLast);
    }
    if (beforeFragment != null) {
      beforeFragment.onLookBackClickBack(postion, mode, isLast);
    }
  }

  public void onLookBackClickBack(int postion, boolean isLast) {
    if (todayFragment != null) {
      todayFragment.onLookBackClickBack(postion, isLast);
    }
    if (yesterdayFragment != null) {
      yesterdayFragment.onLookBackClickBack(postion, isLast);
    }
    if (beforeFragment != null) {
      beforeFragment.onLookBackClickBack(postion, isLast);
    }
  }

  /**
   * Null with call marks the view created and returns whether a channel is stored; null without
   * call returns false. A new or different channel is stored and returns whether the view was
   * created; an equal one returns true and changes nothing.
   */
  public synchronized boolean setOrCheckChannel(WoChannel channel, boolean call) {
    boolean result;
    if (channel == null) {
      if (call) {
        isCreated = call;
        result = this.channel != null;
      } else {
        result = false;
      }
    } else {
      if (this.channel == null || !this.channel.equals(channel)) {
        this.channel = channel;
        if (isCreated) {
          result = true;
        } else {
          result = false;
        }
      } else {
        result = true;
      }
    }
    return result;
  }

  @Override
  public void onTextCheckedChanged(View view, boolean isChecked) {
    // Any change on a tab shows its fragment, creating it without touching its data; isChecked is
    // not consulted.
    switch (view.getId()) {
      case R.id.living_back_today:
        initTodayFragment(null, false);
        fragmentChangeHelper.showFragment(todayFragment, getChildFragmentManager());
        break;
      case R.id.living_back_yesterday:
        initYesterDayFragment(null, false);
        fragmentChangeHelper.showFragment(yesterdayFragment, getChildFragmentManager());

        break;
      case R.id.living_back_freyesterday:
        initBeforeFragment(null, false);
        fragmentChangeHelper.showFragment(beforeFragment, getChildFragmentManager());
        break;
      default:

        break;
    }
  }

  private synchronized void initTodayFragment(List<WoProgram> list, boolean allowNull) {
    if (todayFragment == null) {
      todayFragment = new ProgramListFragment().setMode(0);
    }
    // Only today's list gets the id of the program on air now.
    if (channel != null)
      todayFragment.setLivingProgramId(channel.getCurrentProgramId());
    // Null data is applied only with allowNull, so tab switches (null, false) keep loaded lists
    // while setDatas can clear them.
    if (list != null || allowNull)
      todayFragment.setData(list);
  }

  private synchronized void initYesterDayFragment(List<WoProgram> list, boolean allowNull) {
    if (yesterdayFragment == null) {
      yesterdayFragment = new ProgramListFragment().setMode(1);
    }
    if (list != null || allowNull)
      yesterdayFragment.setData(list);

  }

  private synchronized void initBeforeFragment(List<WoProgram> list, boolean allowNull) {
    if (beforeFragment == null) {
      beforeFragment = new ProgramListFragment().setMode(2);
    }
    if (list != null || allowNull)
      beforeFragment.setData(list);
  }

  /**
   * Creates all three fragments if needed and overwrites their data, null included.
   */
  public void setDatas(List<WoProgram> todayPrograms, List<WoProgram> yesterdayPrograms, List<WoProgram> beforePrograms) {
    initTodayFragment(todayPrograms, true);
    initYesterDayFragment(yesterdayPrograms, true);
    initBeforeFragment(beforePrograms, true);
  }

  /**
   * Null until today's fragment exists.
   */
  public List<WoProgram> getTodayPrograms() {
    return todayFragment != null ? todayFragment.getPrograms() : null;
  }

  public void refreshList() {
    if (todayFragment != null) {
      todayFragment.refresh();
    }
  }

  @Override
  public View getScrolledView() {
    // Scrolling questions go to the day fragment being shown, if any.
    ProgramListFragment plf = fragmentChangeHelper.getShowingFragment();
    return plf != null ? plf.getScrolledView() : null;
  }

  @Override
  public boolean canScrollUp(MotionEvent e) {
    ProgramListFragment plf = fragmentChangeHelper.getShowingFragment();
    return plf != null ? plf.canScrollUp(e) : super.canScrollUp(e);
  }

  /**
   * Unlike setOrCheckChannel, stores the channel unconditionally and pushes its current program id
   * to today's list, creating that fragment if needed.
   */
  public void setChannel(WoChannel channel) {
    this.channel = channel;
    initTodayFragment(null, false);
  }
}
