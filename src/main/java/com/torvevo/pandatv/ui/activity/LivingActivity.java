/*
 * Shows one live TV channel: a player floated over the header image, a two-page pager of look-back
 * and channel lists, and fullscreen list panels the player opens through onListShow. Each refresh
 * runs getPrograms and getCollects, and also getLiveInfo when the screen was opened with only a
 * play id; groupOrderHelper counts the program, playlist and station requests and stops the
 * spinner when the count returns to zero. getPrograms splits the schedule into today, yesterday
 * and the day before. getLiveUrl then resolves the live playlist variants into currentChannel's
 * clarities and starts playback. Play requests pass through LocationUtil's permission check, and a
 * click that must wait is saved in the backClick fields and replayed by
 * onRequestPermissionsResult.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.welmenia.ijkplayLib.example.widget.IClarityChanged;
import com.welmenia.ijkplayLib.listener.OnShowThumbnailListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseCanPlayActivity;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.beans.LiveHoleInfo;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.beans.WoChannel;
import com.torvevo.pandatv.beans.WoChannelInfo;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoProgramDates;
import com.torvevo.pandatv.beans.WoStation;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.LivingFullChannelAdapter;
import com.torvevo.pandatv.ui.adapter.LivingFullProgramAdapter;
import com.torvevo.pandatv.ui.adapter.LivingFullStationAdapter;
import com.torvevo.pandatv.ui.fragment.LivingChannelFragment;
import com.torvevo.pandatv.ui.fragment.LivingLookBackFragment;
import com.torvevo.pandatv.ui.fragment.ProgramListFragment;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.FloatViedioUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.RBaseItemDecoration;
import com.torvevo.pandatv.ui.util.RecyclerUtils;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.ui.util.ViewUtils;
import com.torvevo.pandatv.ui.widget.CustomEXImageView;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.CustomLinearLayout;
import com.torvevo.pandatv.ui.widget.OnScrollChangedListener;
import com.torvevo.pandatv.ui.widget.WoPlayerView;
import com.torvevo.pandatv.utils.DateUtils;
import com.torvevo.pandatv.utils.DensityUtil;
import com.torvevo.pandatv.utils.GlideUtil;
import com.torvevo.pandatv.utils.GroupOrderHelper;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.LiveCollectUtil;
import com.torvevo.pandatv.utils.LocationUtil;
import com.torvevo.pandatv.utils.ScreenUtils;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 直播详情
 */
@ContentView(R.layout.activity_living2)
public class LivingActivity extends BaseCanPlayActivity implements
        ViewTreeObserver.OnGlobalLayoutListener,
        WoPlayerView.OnListShow,
        CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener,
        TabLayout.OnTabSelectedListener,
        CanRefreshLayout.IScrollView,
        LivingChannelFragment.ChannelsCallback,
        ProgramListFragment.OnLookBackClick {

    /**
     * Intent extra key for a Serializable LiveHoleInfo; onCreate reads the station list and the
     * selected station and channel positions from it.
     */
    public static final String EX_HOLEINFO = "ex_hole_info";
    /**
     * Placeholder inside the server's look-back URL; getLookBackUrl replaces it with
     * DateUtils.getSixHourBeforeStr() before downloading.
     */
    public static final String LOOKBACK_TAG = "starttime-endtime";
    /**
     * Result code handed to the caller by onBackPressed.
     */
    public static final int RESULT_CODE = 2;

    private static int parseCount = 0;

    @ViewInject(R.id.home_columns)
    private TabLayout tabLayout;

    @ViewInject(R.id.can_content_view)
    private CustomLinearLayout detailLay;
    @ViewInject(R.id.living_lay_refresh)
    private CanRefreshLayout refreshLayout;
    @ViewInject(R.id.can_scroll_view)
    private ViewPager viewPager;
    @ViewInject(R.id.living_ex_img)
    private CustomEXImageView exImageView;
    @ViewInject(R.id.living_top_play)
    private ImageView topPlayBtn;
    @ViewInject(R.id.video_container)
    private AbsoluteLayout videoContainer;
    @ViewInject(R.id.living_title)
    private CustomFontTextView livingTitle;

    @ViewInject(R.id.living_collect)
    private ImageView collectBtn;

    private LivingPagerAdapter livingPagerAdapter;
    private LivingChannelFragment channelFragment;
    private LivingLookBackFragment lookBackFragment;

    /**
     * Channel on screen. initInfoHolder, onChanneItemClick, checkCollect and getPrograms can each
     * replace it. Its id drives the program request and the collect check, and its definitions are
     * the live clarities the player uses.
     */
    private WoChannel currentChannel;
    /**
     * Collect list from the last getCollects, in reversed order; the pager adapter passes it to
     * each channel fragment it creates.
     */
    private List<WoChannel> collectList;
    private List<WoClarity> clarities;
    /**
     * Look-back clarity templates taken from the last playlist response; lookBackPlay refuses to
     * play while this is empty.
     */
    private List<WoClarity> lookBackClarities;
    /**
     * Indexes into liveHoleInfo's station list and into that station's channel list for
     * currentChannel; they are written onto the channel before a collect is saved.
     */
    private int selectChannelPos;
    private int selectStationPos;

    /**
     * When set, onListShow redraws the look-back panel even if the list mode did not change;
     * showLookBack clears it.
     */
    private boolean isNewPrograms;
    private int statusHeight;

    private LiveHoleInfo liveHoleInfo;
    private LinearLayout fullDateContain;
    private CustomFontTextView txToday, txYestoday, txBefore;

    /**
     * Last list mode handled by onListShow; -1 means none, so the first call always counts as a
     * mode change.
     */
    private int tempListMode = -1;

    /**
     * tempOneSelect is the station row last shown in fullscreen list one, and tempZeroSelect is
     * the date tab last chosen (0, 1 or 2); -1 in either means no choice yet.
     */
    private int tempOneSelect = -1, tempZeroSelect = -1;

    /**
     * Created in onCreate on the UI thread, so its messages and the reminder runnable run there.
     */
    private Handler handler;
    private ProgramRemindRunable programRemindRunable;

    private GroupOrderHelper groupOrderHelper;

    private ImageView fullEmptyImg;
    private CustomFontTextView fullEmptyTx;
    private ViewGroup fullEmptyLay;

    /**
     * Pending-click state: onLookBackClick fills these while the play permission is being
     * requested, and onRequestPermissionsResult replays the click from them. backClickFragmentTemp
     * is the fragment whose row freshOldBackFragment last kept selected.
     */
    private ProgramListFragment backClickFragment, backClickFragmentTemp;
    private int backClickPos;
    private WoProgram backClickProgram;
    /**
     * isCheckingCollect is true from the start of checkCollect until its DB callback ends; the
     * collect button refuses to act meanwhile.
     */
    private boolean isBackClickLiving, isCheckingCollect;
    /**
     * The channel is limited to the province (WoChannelInfo.isProvince): it plays only where the
     * location is inside it.
     */
    private boolean isProvince;

    /**
     * Message code sent by showLookBack to equalize the date tab widths after they have been laid
     * out.
     */
    public final int What_Data_Full = 808;

    /**
     * liveDefPos is the clarity index passed to the player. It takes the server default on a new
     * channel and the user's choice after a clarity change.
     */
    private int backDefPos, liveDefPos;

    private int baseChannelId = -1;

    /**
     * Lock shared by the DB callbacks of checkCollect and getCollects, and by the pager adapter
     * when it hands the collect list to a new channel fragment.
     */
    private Object collectSyncObj = new Object();

    /**
     * Reads the LiveHoleInfo extra, sets up the refresh layout, pager and tabs, then starts the
     * first load with autoRefresh. The title lookup assumes the stored station and channel
     * positions are valid indexes. initInfoHolder then picks the starting channel, and with a play
     * id the collect state is checked.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusHeight = ScreenUtils.getStatusHeight(this);
        topLoginToastHelper.setDisplay();
        detailLay.setOnScrolledChangeListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChangedD(View who, int l, int t, int oldl, int oldt) {
                JLog.e("view=" + who + "\nsx=" + l + "  sy=" + t + "  osx=" + oldl + "  osy=" + oldt);
            }
        });
        detailLay.setiScrollView(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    // The delayed date-bar message equalizes the tab widths.
                    if (msg.what == What_Data_Full) {
                        resetFullTxWidth();
                    } else if (msg.what == 22) {

                    }
                }
            }
        };
        groupOrderHelper = new GroupOrderHelper();
        liveHoleInfo = (LiveHoleInfo) getIntent().getSerializableExtra(EX_HOLEINFO);
        if (liveHoleInfo != null) {
            selectChannelPos = liveHoleInfo.getSelectChannelPos();
            selectStationPos = liveHoleInfo.getSelectStationPos();
            livingTitle.setText(liveHoleInfo.getStations().get(selectStationPos)
                    .getChannelList().get(selectChannelPos).getTitle());
        }
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Only pull-down refresh is used; onLoadMore and onLoading do nothing.
        refreshLayout.setLoadMoreEnabled(false);
        livingPagerAdapter = new LivingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(livingPagerAdapter);
        tabLayout.addOnTabSelectedListener(this);
        // setupWithViewPager makes one tab per pager page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Starts the refresh, which calls onRefresh and so the first network load.
        refreshLayout.autoRefresh();
        // The first child of a TabLayout is the strip holding the tab views; the dividers go
        // between those views.
        final LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.tab_divider_vertical_df));
        linearLayout.setDividerPadding(getResources().getDimensionPixelOffset(R.dimen.tab_divider_ver_padding));
        linearLayout.postDelayed(new Runnable() {
            @Override public void run() {
                JLog.e("divider padding is " + linearLayout.getDividerPadding());
            }
        }, 200l);
        JLog.e("will checkCollect");
        // initInfoHolder returns true only when the intent gave station and channel positions of 0
        // or more.
        if (initInfoHolder(true)) {
            if (!TextUtils.isEmpty(basePlayId)) {
                checkCollect();
            }
        }
    }

    /**
     * Reads the play id from the intent extra. onRefresh calls the base class's version
     * explicitly, not this one.
     */
    @Override protected void checkBaseData() {
        basePlayId = getIntent().getStringExtra("ex_play__id");
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Drops a posted program reminder so it cannot run after the activity is destroyed.
        if (programRemindRunable != null) {
            handler.removeCallbacks(programRemindRunable);
        }
        super.onDestroy();
    }

    /**
     * Builds the player on the first layout pass where exImageView has a width. The player lies
     * over that image in top mode 1, with the live clarities of currentChannel and autoplay on, so
     * currentChannel must be set by then. Later passes find floatViedioUtils set and do nothing.
     */
    @Override public void onGlobalLayout() {
        if ((floatViedioUtils == null) && (exImageView.getWidth() > 0)) {
            floatViedioUtils = new FloatViedioUtils(this, exImageView,
                    videoContainer, null, false)
                    .setTopMode(1);
            floatViedioUtils.getPlayerView().setOnListShow(this);
            floatViedioUtils.getPlayerView().getPlayerView().setVisibility(View.VISIBLE);
            floatViedioUtils.showThumbnail(new OnShowThumbnailListener() {
                @Override public void onShowThumbnail(ImageView ivThumbnail) {
                    ivThumbnail.setImageResource(R.drawable.default_icon_big);
                }
            });
            floatViedioUtils.getPlayerView().setLive(true);
            floatViedioUtils.setClarities(currentChannel.getDefinitions());
            floatViedioUtils.getPlayerView().hideBottonBar(false);
            floatViedioUtils.getPlayerView().setAutoPlay(true);
            floatViedioUtils.startPlay();
        }
    }

    @Override protected boolean setPlayerTopOnly() {
        return true;
    }

    @Override protected boolean whenLoginSuc(Message msg) {
        // After a login, reloads everything so the token-dependent program request and its auth
        // flag are fetched again.
        refreshLayout.autoRefresh();
        return super.whenLoginSuc(msg);
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onChangedToLandscape(Configuration newConfig) {
        super.onChangedToLandscape(newConfig);
        // Pull-to-refresh is off while in landscape; onChangedToPortrait turns it back on.
        refreshLayout.setEnabled(false);
    }

    @Override protected void onChangedToPortrait(Configuration newConfig) {
        super.onChangedToPortrait(newConfig);
        refreshLayout.setEnabled(true);
    }

    /**
     * Called when the base class creates the player: routes its fullscreen list requests to
     * onListShow, shows the player view and lets it take touches.
     */
    @Override protected void floatVideoUtilsCreated() {
        floatViedioUtils.getPlayerView().setOnListShow(this);
        floatViedioUtils.getPlayerView().getPlayerView().setVisibility(View.VISIBLE);
        floatViedioUtils.forbidTouch(false);
    }

    @Override protected boolean onCollectedChanged(ICollect collectData, boolean isSuc) {
        return super.onCollectedChanged(collectData, isSuc);
    }

    @Override protected boolean checkCollect(ICollect collect) {
        // Matches a collect change to this screen only when its id equals currentChannel's id; it
        // is false while no channel is set.
        return (currentChannel != null) && (collect.getCollectId().equals(currentChannel.getId()));
    }

    /**
     * Fills the player's fullscreen list panel. Mode 1 shows stations in listOne and their
     * channels in listTwo; mode 2 shows the date bar in listZero and one day's programs in
     * listTwo. Views are rebuilt only when the mode differs from tempListMode, and a repeated mode
     * 2 call redraws the programs only when isNewPrograms is set. The empty-state views are cached
     * on the first call for the list fillers to use later.
     */
    @Override public void onListShow(int listMode, RelativeLayout listZero, final RecyclerView listOne, RecyclerView listTwo, ViewGroup empty) {
        if (fullEmptyImg == null) {
            fullEmptyImg = (ImageView) empty.findViewById(R.id.player_list_two_empty_img);
            fullEmptyTx = (CustomFontTextView) empty.findViewById(R.id.player_list_two_empty_tx);
        }
        if (fullEmptyLay == null) {
            fullEmptyLay = empty;
        }
        JLog.e("listTwo width=" + listTwo.getWidth() + "   144dp=" + DensityUtil.dip2px(this, 144) + " listMode=" + listMode + "  tempListMode=" + tempListMode + "  is new Program " + isNewPrograms);
        if (listMode != tempListMode) {//mode change
            tempListMode = listMode;
            final ViewGroup layTwo = (ViewGroup) listTwo.getParent();
            // The layout manager and animator are set only once, on the first call.
            if (listOne.getLayoutManager() == null) {
                listOne.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                listOne.setItemAnimator(new DefaultItemAnimator());
            }
            if (listMode == 1) {
                listZero.setVisibility(View.GONE);
                listOne.setVisibility(View.VISIBLE);
                if (layTwo.getVisibility() == View.GONE) {
                    layTwo.setVisibility(View.VISIBLE);
                }
                // The station adapter is built once over liveHoleInfo's stations, so liveHoleInfo
                // must be set before the first mode 1 call; getLiveInfo refills it later.
                if (livingFullStationAdapter == null) {
                    livingFullStationAdapter = new LivingFullStationAdapter(this, liveHoleInfo.getStations());
                    livingFullStationAdapter.setItemInternalClick(oneInternalClick);
                }
                listOne.setAdapter(livingFullStationAdapter);
                // After 200 ms, simulates a click on the remembered station row, or on row 0.
                // tempOneSelect is reset to -1 first because listOneInternalClick ignores a click
                // on the row it already shows; with row 3 remembered, the click loads row 3's
                // channels and sets tempOneSelect back to 3.
                listOne.postDelayed(new Runnable() {
                    @Override public void run() {
                        int pos = 0;
                        if (tempOneSelect >= 0) {
                            pos = tempOneSelect;
                            tempOneSelect = -1;
                        }
                        Boolean b = RecyclerUtils.callItemClick(listOne, pos);
                        JLog.e("b::" + b);
                    }
                }, 200l);
            } else if (listMode == 2) {
                listZero.setVisibility(View.VISIBLE);
                listOne.setVisibility(View.GONE);
                showLookBack(listZero);
            }
        } else {
            if (isNewPrograms) {
                if (listMode == 2) {
                    showLookBack(listZero);
                }
            }
        }
    }

    @Override public void onRefresh() {
        // The listener form has no argument and shares the body of the one-argument form.
        onRefresh(null);
    }

    @Override public long getCurrentTime() {
        // Server-adjusted current time from ServerTime; getPrograms compares program start times
        // against it.
        return ServerTime.getInstance(-1L).getServerRealTimeMilByEla();
    }

    /**
     * Always reloads the program list and the collect list. When the screen was opened without a
     * LiveHoleInfo, the top play button stays disabled until getLiveInfo finds the station list
     * and the play id in it.
     */
    public void onRefresh(AbsRefreshLayout listLoader) {
        getPrograms();
        if (liveHoleInfo == null) {
            topPlayBtn.setEnabled(false);
            super.checkBaseData();
            getLiveInfo();
        }
        getCollects();
    }

    /**
     * Handles a tap on a date tab. A second tap on the highlighted tab is ignored; otherwise the
     * old highlight is cleared and this tab is highlighted. The mode tag (0, 1 or 2) is the tab's
     * slot in the channel's program list, and the item tag holds that slot's WoProgramDates, put
     * there by showLookBack. A missing entry shows an empty program list. The mode is kept in
     * tempZeroSelect for the next redraw.
     */
    private View.OnClickListener fullDatesClick = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if ((tempFullClickedDate != null) && (tempFullClickedDate != v)) {
                tempFullClickedDate.setBackgroundResource(R.color.transparent);
            } else if (tempFullClickedDate == v) {
                return;
            }
            int mode = (Integer) v.getTag(R.id.item_relate_tag);
            v.setBackgroundResource(R.color.colorWhiteTrans18);
            tempFullClickedDate = (CustomFontTextView) v;
            Object obj = v.getTag(R.id.cb_item_tag);
            if (obj == null) {
                showLookBackWithList(null, mode);
            } else {
                WoProgramDates wpd = (WoProgramDates) obj;
                showLookBackWithList(wpd.getProgrammes(), mode);
            }
            tempZeroSelect = mode;
        }
    };

    /**
     * Puts the date bar into listZero and binds each tab to its day. The bar is inflated and wired
     * once, on the first call with a non-null container; later calls only rebind. Slots 0, 1 and 2
     * of currentChannel's program list hold today, yesterday and the day before, in the order
     * getPrograms writes them, and a slot beyond the list clears the tab's tag.
     */
    private void showLookBack(ViewGroup vg) {
        if (fullDateContain == null) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            JLog.e("list zero " + vg);
            if (vg == null) {
                return;
            }
            fullDateContain = (LinearLayout) inflater.inflate(R.layout.lay_full_date, vg)
                    .findViewById(R.id.lay_full_date_base);
            txToday = (CustomFontTextView) fullDateContain.findViewById(R.id.full_date_today);
            txToday.setTag(R.id.item_relate_tag, Integer.valueOf(0));
            txToday.setOnClickListener(fullDatesClick);
            txYestoday = (CustomFontTextView) fullDateContain.findViewById(R.id.full_date_yesterday);
            txYestoday.setTag(R.id.item_relate_tag, Integer.valueOf(1));
            txYestoday.setOnClickListener(fullDatesClick);
            txBefore = (CustomFontTextView) fullDateContain.findViewById(R.id.full_date_befor);
            txBefore.setTag(R.id.item_relate_tag, Integer.valueOf(2));
            txBefore.setOnClickListener(fullDatesClick);
            // Only the third tab shows a real date: server time minus two days, so server time on
            // the 10th gives the 8th.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ServerTime.getInstance(0L).getServerRealTimeMilByEla());
            c.add(Calendar.DATE, -2);
            txBefore.setText(DateUtils.getDateDayString(new Date(c.getTimeInMillis())));
            // Widths are only known after layout, so the equalizing runs 200 ms later through the
            // handler.
            handler.sendEmptyMessageDelayed(What_Data_Full, 200l);
        }
        List<WoProgramDates> list = currentChannel.getProgramList();
        if (list != null && list.size() > 0) {
            txToday.setTag(R.id.cb_item_tag, list.get(0));
        } else if (txToday.getTag(R.id.cb_item_tag) != null) {
            txToday.setTag(R.id.cb_item_tag, null);
        }
        if (list != null && list.size() > 1) {
            txYestoday.setTag(R.id.cb_item_tag, list.get(1));
        } else if (txYestoday.getTag(R.id.cb_item_tag) != null) {
            txYestoday.setTag(R.id.cb_item_tag, null);
        }
        if (list != null && list.size() > 2) {
            txBefore.setTag(R.id.cb_item_tag, list.get(2));
        } else if (txBefore.getTag(R.id.cb_item_tag) != null) {
            txBefore.setTag(R.id.cb_item_tag, null);
        }

        // With no earlier choice, a click on the first tab view selects it. Otherwise the
        // remembered tab's day is shown again, and its slot index equals its mode.
        if (tempZeroSelect < 0) {
            View vv = ((ViewGroup) fullDateContain.getChildAt(0)).getChildAt(0);
            vv.callOnClick();
        } else {
            showLookBackByPosition(tempZeroSelect, tempZeroSelect);
        }
        isNewPrograms = false;
    }

    /**
     * Gives the today and yesterday tabs the width of the day-before tab when that tab is wider:
     * widths of 80 and 120 pixels make all three 120. When the day-before tab is not wider,
     * nothing changes.
     */
    private void resetFullTxWidth() {
        int tw = txToday.getWidth(), bw = txBefore.getWidth();
        if (bw > tw) {
            ViewGroup.LayoutParams lp = txToday.getLayoutParams();
            lp.width = bw;
            txToday.setLayoutParams(lp);
            lp = txYestoday.getLayoutParams();
            lp.width = bw;
            txYestoday.setLayoutParams(lp);
        }
    }

    private void initZeroContain(ViewGroup contain) {

    }

    public void onLoading(AbsRefreshLayout listLoader) {

    }

    @Override public void onTabSelected(TabLayout.Tab tab) {
        JLog.e("tab select " + tab);
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override protected void whenPlayAlterWillShow() {
        // Hands the current channel to the play alert fragment before it appears.
        playAlterFragment.setDataTmp(currentChannel);
    }

    /**
     * Uptime in ms when startPlay began a new live channel; onPlayedTime measures the live time
     * limit from it.
     */
    private long livingStartTime;

    /**
     * For live play, returns the ms left in a five-minute window from livingStartTime instead of
     * the played time. A start at uptime 1,000,000 and a current uptime of 1,120,000 return
     * 180,000; at zero or below, piolPlay is called. Look-back play, and the case with no player,
     * use the base class's value.
     */
    @Override public long onPlayedTime(long playedTime) {
        if (floatViedioUtils != null && (floatViedioUtils.getPlayerView().isLive())) {
            long now = SystemClock.uptimeMillis();
            playedTime = livingStartTime + 5 * 60 * 1000 - now;
            if (playedTime <= 0) {
                piolPlay();
            }
        } else {
            playedTime = super.onPlayedTime(playedTime);
        }
        return playedTime;
    }

    /**
     * Tells the refresh layout whether the touched content can scroll up. A touch on the header
     * image always answers true. Elsewhere the current pager page decides; it is found by the tag
     * FragmentPagerAdapter gives its fragments, and when no fragment is found the answer is false.
     */
    @Override public boolean canScrollUp(MotionEvent motionEvent) {
        boolean b = false;
        if (viewPager != null) {
            if (ViewUtils.isTOuchPointInView(exImageView,
                    motionEvent.getRawX(),
                    motionEvent.getRawY(), 0f)) {
                b = true;
            } else {
                int cur = viewPager.getCurrentItem();
                if (livingPagerAdapter != null) {
                    Fragment bf = getSupportFragmentManager()
                            .findFragmentByTag(UIUtils.makeFragmentName(viewPager.getId(), cur));
                    if (bf != null) {
                        b = ((BaseFragment) bf).canScrollUp(motionEvent);
                    }
                }
            }
        }
        return b;
    }

    @Override public boolean canScrollDown(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Switches to the clicked channel unless it has the same id as the current one. The new
     * channel's station and channel indexes are looked up, and its id is pushed to the channel
     * list views. isNewBase makes the next start take the server's default clarity and restart the
     * live time window. The autoRefresh then reloads programs and playlist for the new id, which
     * starts playback.
     */
    @Override public void onChanneItemClick(View itemView, WoChannel woChannel, int pos) {
        JLog.e("currnet channel=" + currentChannel + "\ngettedd channel=" + woChannel);
        if ((currentChannel == null) || (!TextUtils.equals(currentChannel.getId(), woChannel.getId()))) {
            currentChannel = woChannel;
            if (liveHoleInfo != null && liveHoleInfo.getStations() != null) {
                List<WoStation> sts = liveHoleInfo.getStations();
                // A collects station put first by LivingChannelFragment is not counted: positions
                // index the server's station list, as LiveFragment stores and reads them.
                int skip = !sts.isEmpty() && sts.get(0).isCollects() ? 1 : 0;
                // The labelled break leaves both loops at the first match. With stations
                // [collects, A, B] and the channel second in B, i reaches 2 and the positions
                // become station 1, channel 1. With no match, both positions keep their old
                // values.
                search:
                for (int i = skip; i < sts.size(); i++) {
                    List<WoChannel> wcs = sts.get(i).getChannelList();
                    for (int j = 0; wcs != null && j < wcs.size(); j++) {
                        if (wcs.get(j) != null && TextUtils.equals(wcs.get(j).getId(), woChannel.getId())) {
                            selectStationPos = i - skip;
                            selectChannelPos = j;
                            break search;
                        }
                    }
                }
            }
            if (channelFragment != null) {
                channelFragment.setLivingChannelId(woChannel.getId());
            }
            if (livingFullChannelAdapter != null) {
                livingFullChannelAdapter.setLivingChannelId(woChannel.getId());
            }
            if (lookBackFragment != null) {
                lookBackFragment.setChannel(woChannel);
            }
            isNewBase = true;
            refreshLayout.autoRefresh();
            if (currentChannel != null) {
                livingTitle.setText(currentChannel.getTitle());
                collectBtn.setImageResource(currentChannel.haseCollected() ? R.drawable.icon_collected_big
                        : R.drawable.icon_uncollect_big);
            }
        }
    }

    /**
     * Top play button; it goes through the location permission check.
     */
    @Event(R.id.living_top_play) private void click(View view) {
        checkAndStartPlay();
    }

    /**
     * Collect toggles the current channel's collect state. The button is disabled until the DB
     * callback ends, and a tap while checkCollect runs only shows a toast. A non-null error code
     * in onEnd counts as failure.
     */
    @Event({R.id.living_share, R.id.living_collect}) private void sharedCclick(View view) {
        switch (view.getId()) {
            case R.id.living_collect:
                if (currentChannel == null) {
                    toast("频道信息错误");
                } else {
                    if (isCheckingCollect) {
                        toast("请稍后重试");
                    } else {
                        collectBtn.setEnabled(false);
                        JLog.e("collect result=\n" + currentChannel);
                        // The action is the opposite of the current state, so a collected channel
                        // is uncollected.
                        final boolean collect = !currentChannel.haseCollected();
                        // The indexes are saved with the collect record.
                        currentChannel.setSelectStationPosition(selectStationPos);
                        currentChannel.setSelectChannelsPosition(selectChannelPos);
                        LiveCollectUtil.collectLivingChannel(currentChannel, collect, new DBUtils.DBObjAsyncCallBack<WoChannel>() {
                            @Override public void findObjInDB(WoChannel result) {

                            }

                            @Override public void onEnd(String ec) {
                                collectBtn.setEnabled(true);
                                if (ec != null) {
                                    toastCollectActionFailed(collect);
                                } else {
                                    toastCollectActionSuc(collect);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.living_share:
                // Share passes currentChannel, which may be null, and asks the player to log its
                // media.
                showShareFragment(currentChannel);
                if (floatViedioUtils != null) {
                    if(floatViedioUtils.getPlayerView() != null){
                        floatViedioUtils.getPlayerView().logMedia();
                    }
                }
                break;
        }
    }

    /**
     * Picks the failure message that matches the attempted action.
     */
    private void toastCollectActionFailed(boolean collect) {
        if (collect) {
            toast(R.string.collect_failed);
        } else {
            toast(R.string.uncollect_failed);
        }
    }

    /**
     * On success also sets the button icon; an uncollect clears the channel's collect date to 0 in
     * memory.
     */
    private void toastCollectActionSuc(boolean collect) {
        JLog.e("collect action suc\n" + currentChannel);
        if (collect) {
            toast(R.string.collect_suc);
            collectBtn.setImageResource(R.drawable.icon_collected_big);
        } else {
            toast(R.string.uncollect_suc);
            currentChannel.setCollectDateL(0);
            collectBtn.setImageResource(R.drawable.icon_uncollect_big);
        }
        JLog.e("collect action suc\n" + currentChannel);
    }

    /**
     * Looks up the collect record for currentChannel's id, or for basePlayId when no channel is
     * set, and stores that id in basePlayId. A found record copies its collect date onto the
     * current channel, or becomes the current channel when none is set, and updates the icon. No
     * record sets the date to 0. isCheckingCollect blocks the collect button until onEnd.
     */
    private void checkCollect() {
        if (currentChannel != null) {
            basePlayId = currentChannel.getId();
        }
        if (!TextUtils.isEmpty(basePlayId)) {
            isCheckingCollect = true;
            LiveCollectUtil.checkLiveCollect(basePlayId, new DBUtils.DBObjAsyncCallBack<WoChannel>() {
                @Override public void findObjInDB(WoChannel result) {
                    synchronized (collectSyncObj) {
                        if (result != null) {
                            if (currentChannel != null) {
                                currentChannel.setCollectDateL(result.getCollectDateL());
                            } else {
                                currentChannel = result;
                            }
                            if (currentChannel != null) {
                                collectBtn.setImageResource(currentChannel.haseCollected() ? R.drawable.icon_collected_big : R.drawable.icon_uncollect_big);
                            }
                        } else {
                            currentChannel.setCollectDateL(0);
                        }
                    }
                }

                @Override public void onEnd(String ec) {
                    isCheckingCollect = false;
                }
            });
        }
    }

    /**
     * Loads the collected channels. doOther runs DatasUtils.dataPropertyJsonParse with one shared
     * Gson over each entry, and findListInDB reverses a non-empty list and hands it to the channel
     * fragment. Both the field and the fragment are updated only while channelFragment exists,
     * under collectSyncObj.
     */
    private void getCollects() {
        LiveCollectUtil.getLiveCollectsList(new DBUtils.DBListAsyncCallBack<WoChannel>() {
            @Override public void findListInDB(List<WoChannel> result) {
                synchronized (collectSyncObj) {
                    if (channelFragment != null) {
                        JLog.e("collect result=\n" + channelFragment);
                        if (DatasUtils.isListValued(result)) {
                            Collections.reverse(result);
                        }
                        collectList = result;
                        channelFragment.setCollectList(result);
                    }
                }
            }

            @Override public void doOther(List<WoChannel> result) {
                if (DatasUtils.isListValued(result)) {
                    Gson gson = new Gson();
                    for (WoChannel channel : result) {
                        DatasUtils.dataPropertyJsonParse(channel, gson, 0);
                    }
                }
            }
        });
    }

    /**
     * groupOrderHelper counts open requests: getPrograms, getLiveUrl and getLiveInfo each add one
     * and remove it here when they end. A refresh without LiveHoleInfo adds two, a successful
     * program load adds the playlist as a third, and the spinner stops only after all three end.
     * The look-back playlist is not counted.
     */
    private void onNetFinish() {
        groupOrderHelper.removeOne();
        if (groupOrderHelper.getCount() == 0) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * get default play channel info
     */
    private boolean initInfoHolder(boolean isCreating) {
        // Makes the channel at liveHoleInfo's selected station and channel the current one, then
        // checks its collect state. When that channel has the same id as the current one, the
        // current channel's collect date is copied onto it first. Returns true only when both
        // indexes are 0 or more; isCreating is only logged.
        boolean rs = false;
        JLog.e("get live info holder:  isCreating=" + isCreating + "\n" + liveHoleInfo);
        if (liveHoleInfo != null) {
            JLog.e("station pos=" + liveHoleInfo.getSelectStationPos() + "  channelPos=" + liveHoleInfo.getSelectChannelPos());
            if ((liveHoleInfo.getSelectChannelPos() >= 0) && (liveHoleInfo.getSelectStationPos() >= 0)) {
                WoChannel wc = liveHoleInfo.getStations()
                        .get(liveHoleInfo.getSelectStationPos())
                        .getChannelList().get(liveHoleInfo.getSelectChannelPos());
                JLog.e("holder's wc=" + wc);
                if (currentChannel != null) {
                    if (!TextUtils.equals(wc.getId(), currentChannel.getId())) {
                        currentChannel = wc;
                    } else {//current not null & equals
                        wc.setCollectDate(currentChannel.getCollectDate());
                        currentChannel = wc;
                    }
                } else {
                    currentChannel = wc;
                }
                if (currentChannel != null) {
                    checkCollect();
                }
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Plays a past program. It needs look-back clarities from the last playlist and a program that
     * reports look-back as valid. The program's own definitions are used when present; otherwise
     * the look-back templates are copied for the program's date and length. A player created now
     * gets top mode 1, and an existing one is stopped before the new source. liveDefPos picks the
     * clarity here too.
     */
    private boolean lookBackPlay(WoProgram wp) {
        boolean rs = false;
        if (isLocationBlocked()) {
            return rs;
        }
        if (DatasUtils.isListValued(lookBackClarities) && wp.isLookBackValued()) {
            List<WoClarity> list = wp.getDefinitions();
            if(!DatasUtils.isListValued(list)){
                list = DatasUtils.copyLookBackClarities(lookBackClarities, DateUtils.getDataDate(wp), wp.getLength());
            }
            if (initFloatVideoUtils(exImageView, videoContainer, null)) {
                floatViedioUtils.setTopMode(1);
            } else {
                floatViedioUtils.stopVideoView();
            }
            floatViedioUtils.getPlayerView().setLive(false);
            floatViedioUtils.setClarities(list , liveDefPos);
            floatViedioUtils.getPlayerView().hideBottonBar(false);
            floatViedioUtils.setPlayerAutoPlay(true);
            floatViedioUtils.startPlay();
            rs = true;
        } else {
            toast("错误的回看数据,请刷新后重试");
        }
        return rs;
    }

    private void checkAndStartPlay() {
        // LocationUtil returns null while it asks for the play permission, and
        // onRequestPermissionsResult then starts play. Any non-null answer, true or false, starts
        // play at once.
        Boolean b = LocationUtil.checkLocalPlayPermission(this);
        if (b != null) {
            startPlay();
        }
    }

    /**
     * Plays currentChannel live. It returns false when the location blocks the channel or when no
     * live clarities are loaded; the second case also shows a toast. A player created now gets the
     * clarity listener, and also the time listener when topLoginToastHelper says not all content
     * may be played. An existing player is stopped first. isNewBase restarts the live time window
     * and is cleared with isNew after the start.
     */
    private boolean startPlay() {
        boolean rs = true;
        if (isLocationBlocked()) {
            return false;
        }
        if ((currentChannel != null) && DatasUtils.isListValued(currentChannel.getDefinitions())) {
            if (initFloatVideoUtils(exImageView, videoContainer, null)) {
                floatViedioUtils.setTopMode(1);
                floatViedioUtils.setClarityChangedListener(new IClarityChanged() {
                    @Override
                    public void onClarityChanged(int pos) {
                        whenClarityChanged(pos);
                    }
                });
                if (!topLoginToastHelper.canPlayAll()) {
                    openTimeListen();
                }
            } else {
                floatViedioUtils.stopVideoView();
            }
            if (isNewBase) {
                livingStartTime = SystemClock.uptimeMillis();
            }
            floatViedioUtils.getPlayerView().setLive(true);
            floatViedioUtils.setClarities(currentChannel.getDefinitions(), liveDefPos);
            floatViedioUtils.getPlayerView().hideBottonBar(false);
            floatViedioUtils.setPlayerAutoPlay(true);
            floatViedioUtils.startPlay();
            isNewBase = false;
            isNew = false;
        } else {
            toast(R.string.data_error_refresh);
            rs = false;
        }
        return rs;
    }

    /**
     * A province channel away from the province stops the player and shows why (checkLocation).
     */
    private boolean isLocationBlocked() {
        // Only province channels are checked; a blocked one stops any playing video before
        // returning true.
        boolean blocked = isProvince && checkLocation();
        if (blocked && floatViedioUtils != null) {
            floatViedioUtils.stopVideoView();
        }
        return blocked;
    }

    private void whenClarityChanged(int pos) {
        // Remembers the chosen clarity index so later starts, live or look-back, open at it.
        if (pos != liveDefPos) {
            liveDefPos = pos;
        }
    }

    /**
     * get live program & set it to local
     */
    private void getPrograms() {
        // Requests the schedule and stream info for currentChannel's id, or for basePlayId when no
        // channel is set. The callback's todays, yesterdays, befores and programId are filled in
        // doInBackground and read by onSuc and onEnd. doInBackground also cleans and indexes the
        // clarity lists. onSuc builds the channel and starts getLiveUrl and getLookBackUrl, and
        // onEnd feeds the look-back fragment and closes this request's count.
        String id = basePlayId;
        if (currentChannel != null) {
            id = currentChannel.getId();
        }
        groupOrderHelper.addOne();
        NetUtils.getInstance().getAdapter().getLiveProgramList(id,
                UserManager.getInstance().getToken(), new AbsNetCallBack<WoChannelInfo>(WoChannelInfo.class) {
                    protected WoProgramDates todays, yesterdays, befores;
                    protected String programId;//current program

                    // The title falls back to an empty string. A channel is built from basePlayId
                    // if none exists yet; only when the server sent live clarities is it filled
                    // in. Otherwise the player is stopped and the playlist is read without
                    // clarities, giving one default source.
                    @Override public void onSuc(WoChannelInfo woProgramDates) {
                        if (woProgramDates != null) {
                            checkAuth(woProgramDates.getAuthed());
                            isProvince = woProgramDates.isProvince();
                            String channelName = woProgramDates.getChannelName();
                            if (channelName == null) {
                                channelName = "";
                            }
                            livingTitle.setText(channelName);
                            List<WoClarity> des = woProgramDates.getLives();
                            if (DatasUtils.isListValued(des)) {
                                if (currentChannel == null) {
                                    currentChannel = new WoChannel();
                                    currentChannel.setId(basePlayId);
                                    currentChannel.setTitle(channelName);
                                }
                                // The server's program list is emptied and refilled with exactly
                                // three slots, today, yesterday and the day before, each possibly
                                // null. showLookBack and showLookBackByPosition index it by these
                                // slots.
                                List<WoProgramDates> programDates = woProgramDates.getProgrammelist();
                                if (programDates == null) {
                                    programDates = new ArrayList<WoProgramDates>();
                                }else{
                                    programDates.clear();
                                }
                                programDates.add(todays);
                                programDates.add(yesterdays);
                                programDates.add(befores);
                                currentChannel.setProgramList(programDates);
                                currentChannel.setCurrentProgramId(programId);
                                if (!TextUtils.isEmpty(woProgramDates.getSharedurl())) {
                                    currentChannel.setShareUrl(woProgramDates.getSharedurl());
                                }
                                if (!TextUtils.isEmpty(woProgramDates.getIcon())) {
                                    currentChannel.setIcon(woProgramDates.getIcon());
                                }
                                if (!TextUtils.isEmpty(woProgramDates.getChannelimage())) {
                                    currentChannel.setImage(woProgramDates.getChannelimage());
                                    GlideUtil.loadImgWithBannerDef(LivingActivity.this, woProgramDates.getChannelimage(), exImageView);
                                }
                                // getLiveUrl fills the live clarities and starts play.
                                // getLookBackUrl returns at once when there is no look-back URL or
                                // no look-back clarity.
                                getLiveUrl(des,woProgramDates.getLiveurl(),woProgramDates);
                                getLookBackUrl(woProgramDates.getLookbacks(),woProgramDates.getLookbackurl(),woProgramDates);
                                Log.e("getPrograms","getLiveUrl:" + woProgramDates.getLiveurl() + " getLookBackUrl:" + woProgramDates.getLookbackurl());
                            }else{
                                if(floatViedioUtils != null){
                                    floatViedioUtils.stopVideoView();
                                }
                                if (currentChannel == null) {
                                    currentChannel = new WoChannel();
                                    currentChannel.setId(basePlayId);
                                    currentChannel.setTitle(channelName);
                                }
                                // Without live clarities, getLiveUrl makes one default clarity
                                // from the first variant in the playlist.
                                getLiveUrl(null,woProgramDates.getLiveurl(),woProgramDates);
                            }
                            JLog.e("todays::" + todays + "\nyesdays::" + yesterdays + "\nbefore::" + befores);
                        }
                    }

                    @Override public WoChannelInfo doInBackground(WoChannelInfo woProgramDates) {
                        List<WoProgramDates> programs = woProgramDates.getProgrammelist();
                        JLog.e("wo Program Dates=\n" + woProgramDates);
                        if (DatasUtils.isListValued(programs)) {
                            // DateUtils.initOnlyDate gives today's date, and getDaysList looks for
                            // a program day whose date compares equal to it.
                            Calendar cur = DateUtils.initOnlyDate();
                            java.sql.Date curD = new java.sql.Date(cur.getTimeInMillis());
                            todays = getDaysList(programs, curD);
                            if ((todays != null) && DatasUtils.isListValued(todays.getProgrammes())) {
                                List<WoProgram> wps = todays.getProgrammes();
                                int m = wps.size() - 1;
                                // Now is server time from getCurrentTime, not the device clock.
                                Date curD2 = new Date(getCurrentTime());
                                // The scan runs backwards, so the first hit is the last program
                                // whose start is not after now; its id becomes programId, the
                                // current program.
                                for (; m >= 0; m--) {
                                    WoProgram wp = wps.get(m);
                                    int ww = curD2.compareTo(DateUtils.getDataDate(wp));
                                    if (ww >= 0) {
                                        programId = wp.getId();
                                        break;
                                    }
                                }
                                // After the backward scan, m is the index of the last program of
                                // today whose start is not after now, or -1 if there is none; the
                                // pre-increment moves to the program after it. For 5 programs with
                                // a match at index 2, m becomes 3 and livingProgramPos is 3. A
                                // match at index 4 gives 5, which equals the size, and no match
                                // gives 0; both store -1.
                                if ((++m != 0) && (m != wps.size())) {
                                    livingProgramPos = m;
                                } else {
                                    livingProgramPos = -1;
                                }
                            } else {
                                JLog.e("todays is not valued");
                            }
                            // The same Calendar and Date are stepped back one day at a time for
                            // yesterday and the day before.
                            cur.add(Calendar.DATE, -1);
                            curD.setTime(cur.getTimeInMillis());
                            yesterdays = getDaysList(programs, curD);
                            cur.add(Calendar.DATE, -1);
                            curD.setTime(cur.getTimeInMillis());
                            befores = getDaysList(programs, curD);
                        }
                        // getDefPos also removes clarities with empty URLs from each list in
                        // place.
                        woProgramDates.setBackDefPos(getDefPos(woProgramDates.getLookbacks()));
                        woProgramDates.setLiveDefPos(getDefPos(woProgramDates.getLives()));
                        return super.doInBackground(woProgramDates);
                    }

                    @Override public void onError(Throwable ex, String msg, int code) {
                        super.onError(ex, msg, code);
                        if (ex != null) {
                            ex.printStackTrace();
                        }
                        if(floatViedioUtils != null){
                            floatViedioUtils.stopVideoView();
                        }
                    }

                    // Runs after success and after failure. The look-back fragment gets the three
                    // days' programs, with null for a missing day, and then the request count
                    // drops.
                    @Override public void onEnd() {
                        super.onEnd();
                        if (lookBackFragment != null) {
                            lookBackFragment.setChannel(currentChannel);
                            lookBackFragment.setDatas(todays == null ? null : todays.getProgrammes(),
                                    yesterdays == null ? null : yesterdays.getProgrammes(),
                                    befores == null ? null : befores.getProgrammes());
                        }
                        onNetFinish();
                    }
                });
    }
    /**
     * Downloads the live master playlist and turns its variant lines into playable clarity URLs.
     * The final URL after redirects is taken from the raw OkHttp request. Each variant is
     * addressed by replacing index.m3u8 in that URL with the variant line: a final URL ending in
     * /ch/index.m3u8 and a line hd.m3u8 give one ending in /ch/hd.m3u8.
     */
    private void getLiveUrl(final List<WoClarity> des, String liveurl, final WoChannelInfo woChannelInfo) {
        groupOrderHelper.addOne();
        NetUtils.getInstance().getAdapter().downloadFileWithDynamicUrlSync(liveurl, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String redirectUrl = response.raw().request().url().toString();
                    InputStream inputStream = response.body().byteStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    ArrayList<WoClarity> woClarities = new ArrayList<>();
                    try {
                        while ((line = br.readLine()) != null) {
                            // Lines starting with # are playlist tags and blank lines carry
                            // nothing; only lines ending in .m3u8 name variants.
                            if(line.startsWith("#") || line.length() <=0){
                                continue;
                            }
                            //weather is end with m3u8
                            if(!line.endsWith(".m3u8")){
                                continue;
                            }
                            String m3u8_postfixname = "index.m3u8";
                            String ts_url = redirectUrl.replace(m3u8_postfixname,line);
                            JLog.e("getLiveUrl:" + ts_url);
                            // With server clarities, each clarity whose URL contains the variant
                            // name gets the resolved URL and joins the list.
                            if(des != null){
                                for (WoClarity clarity : des) {
                                    boolean isContain = clarity.getUrl().contains(line);
                                    //matchs
                                    if(isContain){
                                        clarity.setUrl(ts_url);
                                        Log.e("getLiveUrl","ts_url:" + ts_url);
                                        woClarities.add(clarity);
                                    }
                                }
                            }else{
                                //des 为空的时候,只存在一个播放源
                                WoClarity clarity = new WoClarity();
                                clarity.setUrl(ts_url);
                                clarity.setDef(true);
                                clarity.setName("标清");
                                woClarities.add(clarity);
                                // Only the first variant is used, as the one default clarity.
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                        // The streams are closed whether or not reading failed.
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            response.body().close();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // With no resolved variant, nothing is stored or played. Otherwise the
                    // clarities replace the channel's, liveDefPos takes the server default when
                    // isNewBase is set, and the look-back templates are kept for lookBackPlay.
                    if(!woClarities.isEmpty()){
                        currentChannel.setDefinitions(woClarities);
                        if(isNewBase){
                            liveDefPos = woChannelInfo.getLiveDefPos();
                        }
                        lookBackClarities = woChannelInfo.getLookbacks();
                        Log.e("getLiveTsUrl","clarities:" + woClarities.toString());
                        checkAndStartPlay();
                    }

                }else{
                    JLog.e("getLiveUrl UnSucn code=" + response.code() + " msg=" + response.message() + "\n" + response.toString());
                }
                // Counts down after a success or an HTTP error; onFailure counts down too.
                onNetFinish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                JLog.e("failure " + error + "\nurl=" + call.request().url());
                if (error != null) {
                    error.printStackTrace();
                }
                onNetFinish();
            }
        });
    }
    //回看m3u8,取地二个m3u8去解析真正的url
    public void getLookBackUrl(final List<WoClarity> des, String lookbackurl,WoChannelInfo woChannelInfo){
        // Resolves look-back clarity URLs the way getLiveUrl does, after replacing the time
        // placeholder in the look-back URL. Each variant's file name runs from after the last / up
        // to the ?, or to the end of the line when there is none: a/b/ch1.m3u8?op=bk gives
        // ch1.m3u8. Each clarity in des whose URL contains that name gets the URL built from the
        // final redirected URL.
        if(TextUtils.isEmpty(lookbackurl)){
            return;
        }
        if(des == null || des.isEmpty()){
            return;
        }
        String replaceUrl = lookbackurl.replace(LOOKBACK_TAG,DateUtils.getSixHourBeforeStr());
        NetUtils.getInstance().getAdapter().downloadFileWithDynamicUrlSync(replaceUrl, new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String redirectUrl = response.raw().request().url().toString();
                    InputStream inputStream = response.body().byteStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();

                    String line;
                    ArrayList<WoClarity> woClarities = new ArrayList<>();
                    try {
                        while ((line = br.readLine()) != null) {
                            if(line.startsWith("#") || line.length() <=0){
                                continue;
                            }
                            if(!line.contains(".m3u8")){
                                continue;
                            }
                            //KingCenter_2017050410640.m3u8?op=bk&begin=20170504132630&end=20170504143911
                            String m3u8_url = line.substring(line.lastIndexOf("/")+ 1,line.lastIndexOf("?") >= 0 ? line.lastIndexOf("?") : line.length());
                            String m3u8_postfixname = "index.m3u8";
                            Log.e("getLookBackUrl","redirectUrl:" + redirectUrl);
                            String ts_url = redirectUrl.replace(m3u8_postfixname,m3u8_url);
                            for (WoClarity clarity : des) {
                                boolean isContain = clarity.getUrl().contains(m3u8_url);
                                //matchs
                                if(isContain){
                                    clarity.setUrl(ts_url);
                                    Log.e("getLookBackUrl","ts_url:" + ts_url);
                                    woClarities.add(clarity);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the last entry whose date compares equal to curD, or null when none does; the
     * comparison is on the Date values' instants.
     */
    private WoProgramDates getDaysList(List<WoProgramDates> list, Date curD) {
        WoProgramDates dates;
        for (int i = list.size() - 1; i >= 0; i--) {
            dates = list.get(i);
            if (curD.compareTo(DateUtils.getDataDate(dates)) == 0) {
                return dates;
            }
        }
        return null;
    }

    /**
     * Drops clarities with empty URLs from the list in place and returns the index of the first
     * default one among those kept, or 0 when there is none. For [empty, B, C default] it removes
     * the first entry and returns 1. Entries after the default one are not checked.
     */
    private int getDefPos(List<WoClarity> list) {
        if (DatasUtils.isListValued(list)) {
            for (int i = 0; i < list.size(); i++) {
                if(TextUtils.isEmpty(list.get(i).getUrl())){
                    list.remove(i);
                    i--;
                }else if (list.get(i).isDef()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Fetches all stations and, in doInBackground, locates basePlayId among their channels,
     * creating liveHoleInfo when the screen was opened without one. onSuc acts only when a
     * selected station other than -1 is set: it re-enables the top play button, picks the channel
     * with initInfoHolder and pushes the stations to the open views.
     */
    private void getLiveInfo() {
        groupOrderHelper.addOne();
        NetUtils.getInstance().getAdapter().getLiveInfo(new AbsListNetCallback<WoStation>(TypeUtils.getWoStationListType()) {
            @Override public void onSuc(List<WoStation> woStations) {
                if (liveHoleInfo != null && liveHoleInfo.getSelectStationPos() != -1) {
                    topPlayBtn.setEnabled(true);
                    if (!initInfoHolder(false)) {
                        JLog.e("has get live info suc but init info holder false");
                    } else {
                        if (channelFragment != null) {
                            channelFragment.setLiveHoleInfo(liveHoleInfo);
                            channelFragment.setLivingChannelId(basePlayId);
                        }
                        if (livingFullStationAdapter != null) {
                            livingFullStationAdapter.setData(liveHoleInfo.getStations());
                        }
                        if (livingFullChannelAdapter != null) {
                            livingFullChannelAdapter.setLivingChannelId(basePlayId);
                        }
                    }
                }
            }

            @Override public List<WoStation> doInBackground(List<WoStation> woStations) {
                if (woStations != null) {
                    if (liveHoleInfo == null) {
                        liveHoleInfo = new LiveHoleInfo();
                    }
                    liveHoleInfo.setStations(woStations);
                    boolean findWoc = false;
                    for (int i = 0; i < woStations.size(); i++) {
                        List<WoChannel> wcs = woStations.get(i).getChannelList();
                        if (wcs != null) {
                            for (int j = 0; j < wcs.size(); j++) {
                                WoChannel wc = wcs.get(j);
                                // Null channels met before the match are removed from the server
                                // list, so the stored channel index skips them; j-- keeps the next
                                // entry from being skipped.
                                if (wc == null) {
                                    wcs.remove(j);
                                    j--;
                                } else if (basePlayId.equals(wc.getId())) {
                                    liveHoleInfo.setSelectStationPos(i);
                                    liveHoleInfo.setSelectChannelPos(j);
                                    findWoc = true;
                                    break;
                                }
                            }
                            if (findWoc) {
                                break;
                            }
                        }
                    }
                }
                return super.doInBackground(woStations);
            }

            @Override public void onError(Throwable ex, String errorMsg) {
                super.onError(ex, errorMsg);
                if (ex != null) {
                    ex.printStackTrace();
                }
            }

            @Override public void onEnd() {
                super.onEnd();
                onNetFinish();
            }
        });
    }

    /**
     * Schedules the single reminder runnable for the start of wp, replacing one already posted.
     * The delay is the start time minus the device clock, plus 100 ms: a start 90,000 ms away
     * posts after 90,100 ms. A start already past gives a negative delay, which Handler treats as
     * 0.
     */
    private void programAlert(WoProgram wp) {
        JLog.e("set program alert");
        if (programRemindRunable == null) {
            programRemindRunable = new ProgramRemindRunable();
        } else {
            handler.removeCallbacks(programRemindRunable);
        }
        int delay = (int) (DateUtils.getDataDate(wp).getTime() - System.currentTimeMillis());
        handler.postDelayed(programRemindRunable, delay + 100);
    }

    /**
     * Selects a look-back row in the fullscreen program list and redraws both the new and the old
     * selected row.
     */
    private void fullProgramLBClickAction(final int position, int mode) {
        if (livingFullProgramAdapter != null) {
            int oldPos = livingFullProgramAdapter.getSelectedPos();
            JLog.e("will set select in LB");
            livingFullProgramAdapter.setSelectedPos(position, mode);
            livingFullProgramAdapter.notifyItemChanged(position);
            if ((oldPos >= 0) && (oldPos != position)) {
                livingFullProgramAdapter.notifyItemChanged(oldPos);
            }
        }
    }

    /**
     * Selects the live row and redraws the old selection; the adapter must already exist.
     */
    private void fullProgramLVClickAction(int position, int oldSe, int mode) {
        JLog.e("will set select in LV");
        livingFullProgramAdapter.setSelectedPos(position, mode);
        if (oldSe >= 0) {
            livingFullProgramAdapter.notifyItemChanged(oldSe);
        }
    }

    /**
     * True while a fullscreen program click waits for the permission result;
     * onRequestPermissionsResult then finishes it.
     */
    private boolean isFullProgramClick;

    /**
     * Acts on a row of the fullscreen program list by its time status. Status -1 plays it as
     * look-back. Status 0 plays live unless no row, or this row, is already selected. Statuses 1
     * and 2 only show a toast. When the play call returns false, the position and live flag are
     * kept for onRequestPermissionsResult, and isFullProgramClick stays true.
     */
    private void fullProgramClick(int position, int mode) {
        JLog.e("position=" + position + "  mode=" + mode);
        WoProgram wp = livingFullProgramAdapter.getItem(position);
        isFullProgramClick = true;
        switch (wp.getTimeStatus()) {
            case -1: {
                if (onLookBackClick(null, wp, position, mode, false)) {
                    if (lookBackFragment != null) {
                        lookBackFragment.onLookBackClickBack(position, mode, false);
                    }
                    isFullProgramClick = false;
                } else {
                    backClickPos = position;
                    isBackClickLiving = false;
                }
                break;
            }
            case 0: {
                int se = livingFullProgramAdapter.getSelectedPos();
                if ((se == -1) || (se == position)) {
                    isFullProgramClick = false;
                    toast("此节目正在播放");
                } else if (onLookBackClick(null, wp, position, mode, true)) {
                    fullProgramLVClickAction(position, se, mode);
                    if (lookBackFragment != null) {
                        lookBackFragment.onLookBackClickBack(position, mode, true);
                    }
                    isFullProgramClick = false;
                } else {
                    backClickPos = position;
                    isBackClickLiving = true;
                }
                break;
            }
            case 1:
                isFullProgramClick = false;
                toast("此节目正在播放");
                break;
            case 2:
                isFullProgramClick = false;
                toast("此节目还未开播");
                break;
        }
    }

    private void initListTwo() {
        // Sets list two to a vertical layout with 1dp divider lines in colorDivider.
        RecyclerView listTwo = floatViedioUtils.getPlayerView().getListTwo();
        listTwo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listTwo.setItemAnimator(new DefaultItemAnimator());
        listTwo.addItemDecoration(new RBaseItemDecoration(DensityUtil.dip2px(this, 1),
                ContextCompat.getColor(this, R.color.colorDivider)));
    }

    private LivingFullChannelAdapter livingFullChannelAdapter;
    private LivingFullProgramAdapter livingFullProgramAdapter;
    private LivingFullStationAdapter livingFullStationAdapter;

    /**
     * Station rows in list one open their channels; channel rows in list two switch channel
     * through onChanneItemClick.
     */
    private OnItemInternalClick oneInternalClick = new OnItemInternalClick() {
        @Override public void onItemInternalClick(View itemView, View view, int pos) {
            listOneInternalClick(pos, itemView);
        }
    }, fullChannelClick = new OnItemInternalClick() {
        @Override public void onItemInternalClick(View itemView, View view, int pos) {
            JLog.e("full channel click pos=" + pos);
            onChanneItemClick(itemView,
                    livingFullChannelAdapter.getItem(pos), pos);
        }
    };

    /**
     * The highlighted date tab; fullDatesClick compares a tap against it to skip a repeat.
     */
    private CustomFontTextView tempFullClickedDate;

    /**
     * In list mode 1, fills list two with the clicked station's channels, marks the living
     * channel, and shows the empty view when the station has none. A click on the row already
     * shown is ignored. The adapter is built once and then refilled, and it is set back on list
     * two when another adapter is there.
     */
    private void listOneInternalClick(int pos, View itemView) {
        RecyclerView listTwo = floatViedioUtils.getPlayerView().getListTwo();
        if (listTwo.getLayoutManager() == null) {
            initListTwo();
        }
        JLog.e("tempListMode=" + tempListMode + " adapter=" + listTwo.getAdapter() + " pos=" + pos + "  tempOneSelect=" + tempOneSelect);
        if (tempListMode == 1) {
            if (pos == tempOneSelect) {
                return;
            }
            WoStation ws = liveHoleInfo.getStations().get(pos);
            if (livingFullChannelAdapter == null) {
                livingFullChannelAdapter = new LivingFullChannelAdapter(this, ws.getChannelList());
                livingFullChannelAdapter.setItemInternalClick(fullChannelClick);
                listTwo.setAdapter(livingFullChannelAdapter);
            } else {
                JLog.e("data=" + ws);
                livingFullChannelAdapter.setData(ws.getChannelList());
                if (!(listTwo.getAdapter() instanceof LivingFullChannelAdapter)) {
                    listTwo.setAdapter(livingFullChannelAdapter);
                }
            }
            livingFullChannelAdapter.setLivingChannelId(basePlayId);
            if (livingFullChannelAdapter.getItemCount() == 0) {
                fullEmptyLay.setVisibility(View.VISIBLE);
                showChannelEmpty();
            } else {
                fullEmptyLay.setVisibility(View.GONE);
            }
        }
        tempOneSelect = pos;
    }

    private void showChannelEmpty() {
        fullEmptyTx.setText(R.string.no_collect);
        fullEmptyImg.setImageResource(R.drawable.icon_living_nocollect);
    }

    private void showProgramEmpty() {
        fullEmptyTx.setText(R.string.none_programs);
        fullEmptyImg.setImageResource(R.drawable.icon_histories_null);
    }

    /**
     * Index in today's programs of the program after the one airing at load time, or -1; the
     * reminder advances it.
     */
    private int livingProgramPos = -1;

    /**
     * Shows the programs of one program-list slot; a null slot shows an empty list.
     */
    private void showLookBackByPosition(int pos, int mode) {
        WoProgramDates wpd = currentChannel.getProgramList().get(pos);
        List<WoProgram> list = null;
        if (wpd != null) {
            list = wpd.getProgrammes();
        }
        showLookBackWithList(list, mode);
    }

    /**
     * Shows a day's programs in list two. The program adapter is built once, and its click handler
     * reads the adapter's current mode. Later calls refill it and set it back on list two when
     * another adapter is there. Mode 0 marks the list as today's, and an empty list shows the
     * no-programs view.
     */
    private void showLookBackWithList(List<WoProgram> list, int mode) {
        RecyclerView recyclerView = floatViedioUtils.getPlayerView().getListTwo();
        if (livingFullProgramAdapter == null) {
            if (recyclerView.getLayoutManager() == null) {
                initListTwo();
            }
            livingFullProgramAdapter = new LivingFullProgramAdapter(this, list);
            livingFullProgramAdapter.setCurrentMode(mode);
            livingFullProgramAdapter.setItemInternalClick(new OnItemInternalClick() {
                @Override public void onItemInternalClick(View itemView, View view, int pos) {
                    fullProgramClick(pos, livingFullProgramAdapter.getCurrentMode());
                }
            });
            recyclerView.setAdapter(livingFullProgramAdapter);
        } else {
            JLog.e("mode=" + mode + "  list=\n" + list);
            livingFullProgramAdapter.setData(list, mode);
            if (recyclerView.getAdapter() != livingFullProgramAdapter) {
                recyclerView.setAdapter(livingFullProgramAdapter);
            }
        }
        livingFullProgramAdapter.setToday(mode == 0);
        if (livingFullProgramAdapter.getItemCount() == 0) {
            fullEmptyLay.setVisibility(View.VISIBLE);
            showProgramEmpty();
        } else {
            fullEmptyLay.setVisibility(View.GONE);
        }
    }

    @Override public void onLoadMore() {

    }

    /**
     * Two pages: 0 is the look-back fragment and 1 the channel fragment. getItem reuses the
     * activity's fragment fields, creating a fragment when its field is unset, and hands each one
     * the current data. destroyItem clears the field, so updates stop going to a page that was
     * torn down.
     */
    private class LivingPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        public LivingPagerAdapter(FragmentManager fm) {
            super(fm);
            // The two titles match pages 0 and 1 in order.
            titles = new String[]{getString(R.string.look_back), getString(R.string.programs)};
        }

        @Override public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
                if (lookBackFragment == null) {
                    lookBackFragment = new LivingLookBackFragment();
                }
                if (liveHoleInfo != null) {
                    lookBackFragment.setLiveHoleInfo(liveHoleInfo);
                }
                if (currentChannel != null) {
                    lookBackFragment.setOrCheckChannel(currentChannel, false);
                }
                fragment = lookBackFragment;
            } else {
                // The lock keeps getCollects from storing a list between the fragment's creation
                // and the setCollectList call here.
                synchronized (collectSyncObj) {
                    if (channelFragment == null) {
                        channelFragment = new LivingChannelFragment();
                    }
                    channelFragment.setCollectList(collectList);
                    JLog.e("pager get item is " + channelFragment);
                    if (liveHoleInfo != null) {
                        channelFragment.setLiveHoleInfo(liveHoleInfo);
                    }
                    if (currentChannel != null) {
                        channelFragment.setLivingChannelId(currentChannel.getId());
                    }
                }
                fragment = channelFragment;
            }
            return fragment;
        }

        @Override public int getCount() {
            return 2;
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            JLog.e("position=" + position + " container=" + container);
            return super.instantiateItem(container, position);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof LivingLookBackFragment) {
                lookBackFragment = null;
            } else if (object instanceof LivingChannelFragment) {
                channelFragment = null;
            }
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Refreshes the look-back list. When a living program index is set and today's list has
     * entries, it advances the index and schedules a reminder for the program after it. With 6
     * programs and index 2, the index becomes 3 and the reminder targets program 4; from index 4
     * the index becomes 5 and no reminder is posted.
     */
    private class ProgramRemindRunable implements Runnable {
        @Override public void run() {
            JLog.e("program remind run");
            if (lookBackFragment != null) {
                lookBackFragment.refreshList();
                if (livingProgramPos >= 0) {
                    List<WoProgram> list = lookBackFragment.getTodayPrograms();
                    if (DatasUtils.isListValued(list)) {
                        livingProgramPos++;
                        if (livingProgramPos < list.size() - 1) {
                            programAlert(list.get(livingProgramPos + 1));
                        }
                    }
                }
            }
        }
    }

    /**
     * Resumes the play action that waited for the location permission, only when it was granted. A
     * saved fragment click is replayed first, live or look-back, and on success its fragment is
     * told. Otherwise a pending fullscreen program click updates the selection. Otherwise it is a
     * plain live start, from the top button or from a loaded playlist.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LocationUtil.REQUEST_CODE_PLAY) {
            if (LocationUtil.onRequestPlayPermissionsResult(permissions, grantResults)) {
                if (backClickProgram != null) {//back click program play
                    boolean isPlaySuc;
                    if (isBackClickLiving) {
                        isPlaySuc = startPlay();
                    } else {
                        isPlaySuc = lookBackPlay(backClickProgram);
                    }
                    backClickProgram = null;
                    if (isPlaySuc) {
                        if (backClickFragment != null) {
                            backClickFragment.onLookBackClickBack(backClickPos, isBackClickLiving);
                        }
                        freshOldBackFragment(backClickFragment);
                    }
                } else if (isFullProgramClick) {//full program
                    if (isBackClickLiving) {
                        if (startPlay()) {
                            fullProgramLVClickAction(backClickPos, livingFullProgramAdapter.getSelectedPos(),
                                    livingFullProgramAdapter.getCurrentMode());
                        }
                    } else {
                        JLog.e("will call LBClick pos=" + backClickPos);
                        fullProgramLBClickAction(backClickPos, livingFullProgramAdapter.getCurrentMode());
                    }
                    isFullProgramClick = false;
                } else {
                    startPlay();
                }
            }
        }
    }

    /**
     * Handles a program click from a list fragment, or from the fullscreen list with a null
     * fragment. While LocationUtil is requesting the permission, the click is saved and false is
     * returned. With true, it plays live or look-back, updates the fragment and the fullscreen
     * selection, and returns whether play started. With false, nothing plays and false is
     * returned.
     */
    @Override public boolean onLookBackClick(ProgramListFragment fragment, WoProgram wp, int pos, int mode, boolean isLiving) {
        Boolean b = LocationUtil.checkLocalPlayPermission(this);
        boolean rs = false;
        if (b == null) {
            backClickProgram = wp;
            backClickPos = pos;
            isBackClickLiving = isLiving;
            backClickFragment = fragment;
        } else if (b) {
            if (isLiving) {
                rs = startPlay();
                if (rs) {
                    isFullProgramClick = false;
                    freshOldBackFragment(fragment);
                    if (livingFullProgramAdapter != null) {//full play styles
                        fullProgramLVClickAction(pos, livingFullProgramAdapter.getSelectedPos(), mode);
                    }
                }
            } else {
                rs = lookBackPlay(wp);
                if (rs) {
                    isFullProgramClick = false;
                    freshOldBackFragment(fragment);
                    JLog.e("will call LB pos=" + pos + "  mode=" + mode);
                    fullProgramLBClickAction(pos, mode);
                }
            }
        }
        return rs;
    }

    /**
     * Keeps in backClickFragmentTemp the fragment whose row is selected. When one is remembered
     * and the click came from a non-null fragment other than backClickFragment, the remembered one
     * gets onSelectLapse and is replaced. With none remembered, the given fragment, even a null
     * one, is stored.
     */
    private void freshOldBackFragment(ProgramListFragment clickFragment) {
        if (backClickFragmentTemp != null) {
            if (clickFragment != null && clickFragment != backClickFragment) {//different move reset
                backClickFragmentTemp.onSelectLapse();
                backClickFragmentTemp = clickFragment;
            }
        } else {
            backClickFragmentTemp = clickFragment;
        }
    }

    @Override public void onBackPressed() {
        // Tells the caller RESULT_CODE before closing.
        setResult(RESULT_CODE);
        super.onBackPressed();
    }
}
