/*
 * Hosts a tabbed pager of video lists. It fetches the category list (WoProgram) and builds one
 * WoLookingListFragment page per category through WoLookingPagerAdapter. It tracks the showing
 * page so that back presses, focus changes and network events reach it. A connectivity broadcast
 * receiver stays registered only while the fragment is both resumed and not hidden, and each
 * network change may open a NetPromptFragment dialog whose answer goes back to the showing page.
 * Login requests from pages are passed on as a Message to the LoginCallBack set by the host, and
 * landscape hides the top bar and stops pager swiping.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseMainFragment;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.WoLookingPagerAdapter;
import com.torvevo.pandatv.ui.util.CustomTabUtil;
import com.torvevo.pandatv.ui.widget.CustomViewPager;
import com.torvevo.pandatv.utils.NetModeUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 沃看点播
 */

@ContentView(R.layout.fragment_wo_looking)
public class WoLookingFragment extends BaseMainFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, WoLookingListFragment.VideoCallBack {
    /**
     * Same string as the platform's connectivity-change broadcast action; used both for the
     * receiver's filter and to check incoming intents.
     */
    private final String Action_Net_Change = "android.net.conn.CONNECTIVITY_CHANGE";
    @ViewInject(R.id.looking_classify)
    private TabLayout tabLayout;
    @ViewInject(R.id.looking_content)
    private CustomViewPager viewPager;
    @ViewInject(R.id.wokan_lay_empty)
    private ViewGroup emptyView;
    private WoLookingPagerAdapter adapter;
    @ViewInject(R.id.video_container)
    private AbsoluteLayout videoContainer;
    @ViewInject(R.id.wokan_lay_top)
    private ViewGroup top;
    /**
     * Position of the page that last got focus; starts at 0, the pager's initial page.
     */
    private int tempSelectedPos = 0;
    /**
     * Page that receives focus, back, network and prompt calls; null until the category list has
     * loaded.
     */
    private WoLookingListFragment showingFragment;
    /**
     * Together with isOnPaused, decides when onResume must register the receiver: on the first
     * resume and on every resume that follows a pause.
     */
    private boolean haseResumed;
    private MineFragment.LoginCallBack loginCallBack;
    private NetPromptFragment netPromptFragment;
    public static final String TAG_NETPROMPT = "wokan_net_prompt";
    private boolean isOnPaused;

    public MineFragment.LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * Returns this so the setter can be chained.
     */
    public WoLookingFragment setLoginCallBack(MineFragment.LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        getProgramList();
    }


    @Override
    public void onResume() {
        super.onResume();
        JLog.e("haseResumed=" + haseResumed + "  onpause=" + isOnPaused + "   hidden=" + isHidden());
        // Example: a first resume while visible registers the receiver. A first resume while
        // hidden does not, and onHiddenChanged registers it later when the fragment is shown,
        // because haseResumed is true by then.
        if (!isHidden() && (!haseResumed || isOnPaused)) {
            registerNetReceiver();
        }
        haseResumed = true;
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.e("haseResumed=" + haseResumed + "  isOnPaused=" + isOnPaused + "  hidden=" + isHidden());
        // A hidden fragment already unregistered in onHiddenChanged, so pausing it skips the call.
        if (!isHidden()) unRegisterNetReceiver();
        isOnPaused = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JLog.e("new config:" + newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the top bar and locks pager swiping; portrait restores both.
        top.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        viewPager.setCustomCanScroll(!isLandscape);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.e("hidden:" + hidden + "  hasResumed " + haseResumed + "  " + isResumed() + "  isPaused " + isOnPaused + "\nshowing :" + showingFragment);
        // Passes the hidden flag to the showing page with true as the second argument, whereas
        // page switches in onPageSelected pass false.
        if (showingFragment != null) showingFragment.onFocusChanged(hidden, true);
        if (hidden) {
            // Showing again registers the receiver only if the fragment has resumed at least once;
            // otherwise onResume does it.
            unRegisterNetReceiver();
        } else if (haseResumed) {
            registerNetReceiver();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The showing page handles back first; before any page is showing, the base class handles
        // it.
        return showingFragment != null ? showingFragment.onBackPressed() : super.onBackPressed();
    }

    @Event(value = R.id.wokan_lay_empty)
    private void emptyClick(View view) {
        // Disabled so repeated taps do not start several requests; re-enabled when the request
        // fails or returns no categories.
        view.setEnabled(false);
        getProgramList();
    }

    /*接收网络变化*/
    private void registerNetReceiver() {
        IntentFilter inf = new IntentFilter(Action_Net_Change);
        getActivity().registerReceiver(netReciver, inf);
        JLog.e("register net");
    }

    private void unRegisterNetReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught here, so extra calls from the lifecycle paths only print a stack
            // trace.
            getActivity().unregisterReceiver(netReciver);
            JLog.e("un register net");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver netReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JLog.e("recieve action " + intent.getAction());
            if (intent != null && Action_Net_Change.equals(intent.getAction())) {
                recieveNetBrodcast();
            }

        }
    };

    /**
     * Reads the network type from NetModeUtil. For 0, the showing page is asked through
     * onNetChangedToFlow, and the prompt appears only when it returns true. For 1 a toast is
     * shown, and for 1 or higher an open prompt is dismissed and the page is told to continue.
     * Negative values do nothing.
     */
    protected void recieveNetBrodcast() {
        int netmode = NetModeUtil.GetNetype(getContext());
        JLog.e("net mode=" + netmode + "  showing "+showingFragment);
        if (netmode == 0) {
            if (showingFragment != null) {
                boolean flow = showingFragment.onNetChangedToFlow();
                if (flow) showNetPrompt();
            }
        } else if (netmode >= 1) {
            if (netmode == 1) toast(R.string.g4_state);
            if (netPromptFragment != null && netPromptFragment.isShowing()) {
                netPromptFragment.dismissAllowingStateLoss();
                if (showingFragment != null) showingFragment.onNetPromptCallBacked(true);
            }
        }

    }


    /**
     * Creates the dialog once and reuses it, and adds nothing if it is already showing. The
     * callback reads showingFragment when the user answers, so the answer goes to whichever page
     * is showing then. Always returns true.
     */
    protected synchronized boolean showNetPrompt() {
        if (netPromptFragment == null) {
            netPromptFragment = new NetPromptFragment();
            netPromptFragment.setNetPromptCallBack(new NetPromptFragment.OnNetPromptCallBack() {
                @Override
                public void onNetPromptCallBack(boolean isContinue) {
                    if (showingFragment != null) showingFragment.onNetPromptCallBacked(isContinue);
                }
            });
        } else if (netPromptFragment.isShowing()) return true;
        netPromptFragment.show(getFragmentManager(), TAG_NETPROMPT);
        return true;

    }

    private void getProgramList() {
        // Requests the categories. A non-empty result builds the tabs, while an empty, null or
        // failed result shows the empty view for a retry.
        NetUtils.getInstance().getAdapter().getWoKanCatagoryList(new AbsListNetCallback<WoProgram>(new TypeToken<List<WoProgram>>() {
        }.getType()) {

            @Override
            public void onSuc(List<WoProgram> woPrograms) {
                if (woPrograms != null && woPrograms.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    initTab(woPrograms);
                    // Deferred 100 ms on the tab layout's queue. onPageSelected skips position 0
                    // because tempSelectedPos starts there, so the first page is picked up here as
                    // showingFragment if none was set yet.
                    tabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomTabUtil.setTabLayouFont(getContext(), tabLayout);
                            if (showingFragment == null && tabLayout.getChildCount() > 0) {
                                showingFragment = (WoLookingListFragment) adapter.getFragment(0);
                                showingFragment.setWoKanLoginCallback(woKanLoginCallback);
                            }
                        }
                    },100);

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setEnabled(true);
                }
            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                super.onError(ex, errorMsg);
                if (ex != null) ex.printStackTrace();
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEnabled(true);
            }

        });
    }

    private void initTab(List<WoProgram> list) {
        // The pager and tabs are built only once; a later successful reload keeps the first
        // adapter and its pages.
        if (adapter == null) {
            adapter = new WoLookingPagerAdapter(getChildFragmentManager(), list).setCallBack(this);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CustomTabUtil.onTabSelected(getContext(), tabLayout, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        CustomTabUtil.onTabUnselected(getContext(), tabLayout, tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        JLog.e("selected " + position);
        // Example: moving from page 0 to page 2 calls onFocusChanged(false, false) on page 0 and
        // onFocusChanged(true, false) on page 2, then stores 2. Pages are cast to
        // WoLookingListFragment, so the adapter must supply only that type.
        if (position != tempSelectedPos) {
            Fragment sf = adapter.getFragment(position);
            Fragment unSf = adapter.getFragment(tempSelectedPos);
            JLog.e("sf:" + sf + "  unsf:" + unSf);
            if (unSf != null) {
                ((WoLookingListFragment) unSf).onFocusChanged(false, false);
            }
            if (sf != null) {
                showingFragment = ((WoLookingListFragment) sf);
                showingFragment.setWoKanLoginCallback(woKanLoginCallback);
                showingFragment.onFocusChanged(true, false);
            }
            tempSelectedPos = position;

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Handles requests raised by pages. ORDER_LOGIN forwards a Message whose what is
     * MineFragment.LOGINN to the host's LoginCallBack and returns false. ORDER_NET_PROMPT_SHOW
     * shows a toast and lets the page continue straight away when the network type is 1, and
     * otherwise shows the prompt; both paths return true. Any other order returns false.
     */
    private WoLookingListFragment.WoKanLoginCallback woKanLoginCallback = new WoLookingListFragment.WoKanLoginCallback() {
        @Override
        public boolean getWokanCallBack(int order) {
            if (order == WoLookingListFragment.WoKanLoginCallback.ORDER_LOGIN) {
                //委托登录回调处理
                if (loginCallBack != null) {
                    Message msg = new Message();
                    msg.what = MineFragment.LOGINN;
                    loginCallBack.onLoginCallBackMsg(msg);
                }
            } else if (order == WoLookingListFragment.WoKanLoginCallback.ORDER_NET_PROMPT_SHOW) {
                if (NetModeUtil.GetNetype(getContext()) == 1) {
                    toast(R.string.g4_state);
                    if (showingFragment != null) showingFragment.onNetPromptCallBacked(true);
                    return true;
                }
                return showNetPrompt();
            }
            return false;
        }
    };

    @Override
    public int getOtherHeight() {
        // Height of the top bar; View.getHeight gives 0 before layout.
        return top.getHeight();
    }
}
