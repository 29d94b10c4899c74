/*
 * Runs the detail page for one on-demand video: a refresh loads the local history and the video
 * detail, and when the detail arrives it triggers the episode or playlist request (series only)
 * and the recommendation request, each ending in onNetFinish. Every request in that chain calls
 * groupOrderHelper.addOne, and the count is read to decide whether a set-top-box (TV) resume
 * record can be applied now or must wait for the lists. Playback goes play → location and
 * permission checks → checkNetMode → startPlay, which sets up or reuses the floating player over
 * the header image. Picking any list item (itemCLick) rewrites basePlayId, sid and videoType and
 * re-runs the whole refresh. History is saved to the local DB and, when logged in, to the server.
 * The DLNA service runs from onCreate to onDestroy so the current video can be cast.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.welmenia.ijkplayLib.listener.OnShowThumbnailListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseCanPlayActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoList;
import com.torvevo.pandatv.beans.WoTV;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.dlna.DLNAFragment;
import com.torvevo.pandatv.dlna.engine.DLNAContainer;
import com.torvevo.pandatv.dlna.service.DLNAService;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.AnthologyAdapter;
import com.torvevo.pandatv.ui.adapter.BaseHolderAbsAdapter;
import com.torvevo.pandatv.ui.dialog.BindSTBDialogFragment;
import com.torvevo.pandatv.ui.dialog.ContinueSelectFragment;
import com.torvevo.pandatv.ui.fragment.DemandListFragment;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.RBaseItemDecoration;
import com.torvevo.pandatv.ui.util.SpeedSdkHelper;
import com.torvevo.pandatv.ui.util.ViewUtils;
import com.torvevo.pandatv.ui.widget.CustomEXImageView;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.IntervalDecoration;
import com.torvevo.pandatv.ui.widget.WoPlayerView;
import com.torvevo.pandatv.utils.DensityUtil;
import com.torvevo.pandatv.utils.GlideUtil;
import com.torvevo.pandatv.utils.GroupOrderHelper;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.LocationUtil;
import com.torvevo.pandatv.utils.NetModeUtil;
import com.torvevo.pandatv.utils.ScreenUtils;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Besides the activity duties, it is the refresh listener that starts every reload, the player's
 * OnListShow callback that fills the full-screen episode list, and the DLNA sheet's device-click
 * listener that switches to the casting overlay.
 */
@ContentView(R.layout.activity_on_demand_play)
public class OnDemandPlayActivity extends BaseCanPlayActivity implements ViewTreeObserver.OnGlobalLayoutListener, WoPlayerView.OnListShow, CanRefreshLayout.OnRefreshListener,DLNAFragment.OnDeviceItemClickListener {

    /**
     * Intent extra keys read in checkBaseData; a place of 0 or more under EX_TV_PLACE makes it
     * build a pending TV record in tvTemp before any data is loaded.
     */
    public static final String EX_PLAY_SID = "ex_play_sid";
    public static final String EX_TV_PLACE = "ex_tv_place";

    /**
     * ORDER_STB is passed to the login helper by the continue-on-TV button, so whenLoginSuc can
     * resume the box flow when msg.arg1 carries it back; bindCallback maps a message whose arg1
     * equals BIND_CODE to REQUESTCODE_STB_REFRESH.
     */
    public static final int ORDER_STB = 0x00d2;
    public static final int BIND_CODE = 1;

    /**
     * Codes for mHandler: WHAT_PLAY presses the play button after loading, WHAT_PLAY_LIST_GET
     * carries a Boolean for isGettingPlaylist, and WHAT_STB_WAIT_PLAYLIST defers a TV record while
     * list requests are still counted.
     */
    public static final int WHAT_PLAY = 0x00c9;
    public static final int WHAT_PLAY_LIST_GET = 0x00ca;
    public static final int WHAT_STB_WAIT_PLAYLIST = 0x00cb;

    /**
     * Request codes for STBActivity; onActivityResult treats both alike and fetches the TV record
     * once a box is bound.
     */
    public static final int REQUESTCODE_STB = 0x0835;
    public static final int REQUESTCODE_STB_REFRESH = 0x0836;

    public static final String TAG_BIND_STB = "fragment_dia_bind_stb";
    public static final String TAG_CONTINUE_SELECT = "demand_continue_select";
    /**
     * Used as the fragment tag for both the playlist sheet and the DLNA device sheet.
     */
    public static final String TAG_PLAYLIST = "demand_playlist_tag";

    /**
     * Its scrollY is what getCurrentScrollY reports to the base class.
     */
    @ViewInject(R.id.can_content_view)
    private NestedScrollView nestedScrollView;

    /**
     * Cover image that the player is laid over by initFloatVideoUtils; its height is subtracted
     * when sizing the bottom sheets.
     */
    @ViewInject(R.id.demand_ex_img)
    private CustomEXImageView exImageView;

    @ViewInject(R.id.demand_list_reocmmend)
    private RecyclerView recommendList;

    /**
     * Either this list or playList hosts listadapter, chosen by the list type returned with the
     * series.
     */
    @ViewInject(R.id.demand_list_anthology)
    private RecyclerView anthologyList;
    @ViewInject(R.id.demand_list_playlist)
    private RecyclerView playList;

    @ViewInject(R.id.demand_top_play)
    private ImageView topPlayBtn;

    @ViewInject(R.id.demand_title_lay_intro)
    private ViewGroup layIntro;
    @ViewInject(R.id.demand_title_intro_lay_mode)
    private ViewGroup layIntroMode;
    @ViewInject(R.id.demand_title_intro_lay_actors)
    private ViewGroup layIntroActors;
    @ViewInject(R.id.demand_title_intro_lay_origin)
    private ViewGroup layIntroOrigin;
    @ViewInject(R.id.demand_title_intro_lay_years)
    private ViewGroup layIntroYears;

    @ViewInject(R.id.demand_item_right_anthology)
    private CustomFontTextView anthologyCount;
    @ViewInject(R.id.demand_item_anthology)
    private ViewGroup layAnthology;
    @ViewInject(R.id.demand_item_right_playlist)
    private CustomFontTextView playListCount;
    @ViewInject(R.id.demand_item_playlist)
    private ViewGroup layPlayList;
    @ViewInject(R.id.demand_item_playlist_title)
    private CustomFontTextView playListName;
    @ViewInject(R.id.demand_top_top_lay)
    private ViewGroup topTopLay;
    @ViewInject(R.id.demand_lay_refresh)
    private CanRefreshLayout refreshLayout;
    @ViewInject(R.id.demand_title_title)
    private CustomFontTextView title;

    @ViewInject(R.id.demand_title_like)
    private ImageView like_video;

    /**
     * Container passed to initFloatVideoUtils together with exImageView to host the player view.
     */
    @ViewInject(R.id.video_container)
    private AbsoluteLayout videoContainer;
    @ViewInject(R.id.demand_title_collect)
    private ImageView collectBtn;


    @ViewInject(R.id.demand_title_dlna)
    private ImageView ivDlna;



    @ViewInject(R.id.demand_title_intro_actors)
    private CustomFontTextView tvActor;
    @ViewInject(R.id.demand_title_intro_mode)
    private CustomFontTextView tvMode;
    @ViewInject(R.id.demand_title_intro_years)
    private CustomFontTextView tvYear;
    @ViewInject(R.id.demand_title_intro_origin)
    private CustomFontTextView tvOrigin;
    @ViewInject(R.id.demand_title_intro_intro)
    private CustomFontTextView tvIntro;

    @ViewInject(R.id.tv_device_overlay_name)
    private TextView tvDevice;

    @ViewInject(R.id.demand_title_like_num)
    private CustomFontTextView prise;

    private final String testPath = "http://baobab.wdjcdn.com/1456665467509qingshu.mp4";

    /**
     * 视频类型； 0表示单频，1表示合辑
     */
    private int videoType;

    /**
     * Written only by likeVideo; getDetail and getTvRecord use local variables of the same name
     * instead.
     */
    private String token;

    /**
     * Last video returned by the detail request; null until the first success, which is why click
     * and play handlers check it first.
     */
    private WoVideo detail;

    /**
     * A new helper is made each time startPlay takes its first branch; it receives every player
     * info event and is stopped in onPause and onDestroy.
     */
    private SpeedSdkHelper speedSdkHelper;

    private DLNAFragment dlnaFragment;

    /**
     * listadapter is shared by the anthology and playlist rows and drives nextPlay;
     * recommendedAdapter backs the recommendation row; fullAnthologyAdapter backs the list inside
     * the full-screen player.
     */
    private AnthologyAdapter listadapter;
    private AnthologyAdapter recommendedAdapter;
    private AnthologyAdapter fullAnthologyAdapter;

    //播放选集需要加载这个数据
    private WoList tempList;

    /**
     * Dialogs and sheets are created on first use and reused afterwards.
     */
    private DemandListFragment playListFragment;
    private BindSTBDialogFragment bindSTBDialogFragment;
    private ContinueSelectFragment continueSelectFragment;

    /**
     * Result of the last NetModeUtil.GetNetype call in checkNetMode, -1 before any check;
     * initHistory reads the 0 case to remember that the user accepted the network prompt.
     */
    private int tempNetMode = -1;

    /**
     * sid is the series id of the current video and is empty for a single video; playPos and
     * recommendPos are the current video's index in listadapter and recommendedAdapter, -1 when
     * not found.
     */
    private String sid;
    private int playPos = -1;
    private int recommendPos = -1;

    /**
     * Each request of the refresh chain and getTvRecord calls addOne; a count above zero means
     * list data may still change, so checkTVRecording defers episode lookup.
     */
    private GroupOrderHelper groupOrderHelper;
    private RecyclerView tempAnalth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the first autoRefresh so that the request callbacks, which post to it,
        // find it set.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    if (msg.what == WHAT_PLAY) {
                        // Short-circuit: checkTVRecording runs only while a TV record waits for
                        // the playlist; if it seeks or starts play itself (returns true), the
                        // plain play click is skipped.
                        if (!isSTBWaitPlaylist||!checkTVRecording(tvTemp)) {
                            topPlayBtn.callOnClick();
                        }
                        isSTBWaitPlaylist = false;
                    } else if (msg.what == WHAT_PLAY_LIST_GET) {
                        // msg.obj is a boxed Boolean; a null object counts as false.
                        isGettingPlaylist = msg.obj != null ? (boolean) msg.obj : false;
                    } else if (msg.what == WHAT_STB_WAIT_PLAYLIST) {
                        // Requests still counted: flag the wait so the next WHAT_PLAY retries the
                        // record. None left: apply it now; checkTVRecording stored the record in
                        // tvTemp before posting, so msg.obj is not read.
                        if (groupOrderHelper.getCount() > 0) {
                            isSTBWaitPlaylist = true;
                        } else {
                            isSTBWaitPlaylist = false;
                            checkTVRecording(tvTemp);
                        }
                    }
                }
            }
        };


        groupOrderHelper = new GroupOrderHelper();
        refreshLayout.setOnRefreshListener(this);
        // Fires onRefresh, which is the only path that starts the first detail load.
        refreshLayout.autoRefresh();

        // Cached once for the peek heights of the playlist and device sheets.
        screenHeight = ScreenUtils.getScreenHeight(this);
        statusHeight = ScreenUtils.getStatusHeight(this);

        startDLNAService();
    }

    @Override
    protected void checkBaseData() {
        super.checkBaseData();

        // A series (type 1) opened without a sid uses basePlayId as its sid. With a place, e.g.
        // sid "S", basePlayId "P", place 120, tvTemp becomes {sid S, pid P, place 120}; if sid
        // equals basePlayId the pid is left empty and initDetail fills it once a video of that
        // series loads.
        videoType = getIntent().getIntExtra("ex_video__type", 0);

        sid = getIntent().getStringExtra(EX_PLAY_SID);

        int place = getIntent().getIntExtra(EX_TV_PLACE, -1);
        if (videoType == 1 && TextUtils.isEmpty(sid)) {
            sid = basePlayId;
        }
        if (place >= 0) {
            tvTemp = new WoTV();
            tvTemp.setSid(sid);
            if (!TextUtils.equals(sid, basePlayId)) {
                tvTemp.setPid(basePlayId);
            }
            tvTemp.setPlace(place);
        }
    }

    @Override
    protected void checkBaseData(Object obj) {
        // Only a WoHistory is kept; any other object leaves historyTemp unchanged.
        if (obj instanceof WoHistory) {
            historyTemp = (WoHistory) obj;
        }
    }

    private void initBaseVideo() {
        // Both calls are asynchronous and may finish in either order, so getHistoryInDb patches an
        // already loaded detail while initDetail reads an already loaded history.
        getHistory();
        getDetail();
    }

    @Override
    protected void onCollectEnd(boolean isSuc, String msg) {
        // The favourite flag is flipped only after the server call succeeds; detail is non-null
        // here because collect is only reached through collectShareClick, which checks it.
        if (isSuc) {
            boolean b = !detail.isFav();
            collectBtn.setImageResource(b ? R.drawable.icon_collected_demand : R.drawable.icon_uncollect_demand);
            detail.setFav(b);
        }
    }

    @Override
    protected String getUpdateCollectId(ICollect video) {
        return video instanceof WoVideo ? ((WoVideo) video).getCollectUpdateId() : super.getUpdateCollectId(video);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speed measurement stops whenever the page leaves the foreground; history saving on pause
        // goes through updateHistoryWhenPause instead.
        if (speedSdkHelper != null) {
            speedSdkHelper.stop(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity as exImageView's global layout listener before the view tree is
        // torn down.
        exImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (speedSdkHelper != null) {
            speedSdkHelper.stop(this);
        }
        stopDLNAService();
        super.onDestroy();
    }

    @Override
    protected void onUserExpired() {
        topLoginToastHelper.setDisplay();
    }

    @Override
    protected int getCurrentScrollY() {
        return nestedScrollView.getScrollY();
    }

    @Override
    protected void updateHistoryWhenPause() {
        updateHistory();
    }

    @Override
    protected boolean whenLoginSuc(Message msg) {
        // Returning true keeps the base class from enabling a player the trial's end disabled, so
        // that is done here; the reload below plays on.
        enablePlayer(true);
        // After a login started from the continue-on-TV button, a bound box fetches the TV record
        // directly; otherwise the page reloads for the new user and the bind dialog is shown.
        // Other logins just reload so favourite, like and auth state follow the user.
        if (msg != null && msg.arg1 == ORDER_STB) {
            if (UserManager.getInstance().getUser().isBindedBox()) {
                getTvRecord();
            } else {
                refreshLayout.autoRefresh();
                showBindSTBDialog(BIND_CODE);
            }
        } else {
            refreshLayout.autoRefresh();
        }
        return true;
    }

    @Override
    protected boolean canCloseTimeListen() {
        return false;
    }

    @Override
    protected void nextBtnClick(View view) {
        nextPlay();
    }

    /**
     * Plays the next row of listadapter. With 10 items, playPos 3 opens item 4, while playPos 9
     * (last) or -1 (current video not in the list) returns false so the caller can fall back to
     * recommendations. It returns true once itemCLick is called, whatever itemCLick returns.
     */
    private boolean nextPlay() {
        boolean b = false;
        JLog.e("listAdapter==" + listadapter);
        if (listadapter != null) {
            int count = listadapter.getItemCount();
            JLog.e("count=" + count + "  playPos=" + playPos);
            if (playPos >= 0 && playPos < count - 1) {
                WoVideoShort wv = listadapter.getItem(playPos + 1);
                JLog.e("will call item in completed with anthology list\n" + wv + "\n" + detail);
                itemCLick(wv, true);
                b = true;
            }
        }
        return b;
    }

    /**
     * Filled from the launching intent (checkBaseData), from the DB lookup, or built by
     * initHistory for the current detail.
     */
    private WoHistory historyTemp;

    private void initHistory() {
        // An existing record is reused only when its id matches detail's; otherwise a fresh one is
        // built from detail. A detail type of -1 takes videoType, and detail is updated to match
        // so later saves agree.
        if (historyTemp == null || !TextUtils.equals(historyTemp.getId(), detail.getId())) {
            historyTemp = new WoHistory();
            historyTemp.setVideoId(detail.getId());

            historyTemp.setIcon(detail.getImage());
            historyTemp.setTitle(detail.getTitle());

            if (detail.getVideoType() == -1) {
                historyTemp.setVideoType(videoType);
                detail.setVideoType(videoType);
            } else {
                historyTemp.setVideoType(detail.getVideoType());
            }

            historyTemp.setSid(detail.getSid());
            // Playing while the mode is 0 marks the record, so checkNetMode later skips the
            // network prompt for this video.
            if (tempNetMode == 0 && floatViedioUtils != null && floatViedioUtils.isPlaying()) {
                historyTemp.setHasPlayedOnUnUnico(true);
            }
            JLog.e("the new history is  \n" + historyTemp + " \ndetail\n" + detail);
        }
    }

    private void updateHistory() {
        if (detail == null) {
            JLog.e("when will update history detail is null the base id is " + basePlayId);
        } else {
            JLog.e("will update history detail=" + detail);
            initHistory();
            // Position source, in order: playLengthTemp captured by initDetail when it stopped the
            // player (then reset to -1 so it is used once), else the live player position, else
            // detail's stored record when the player was never prepared.
            if (floatViedioUtils != null && floatViedioUtils.isShowing() && floatViedioUtils.hasPrepared()) {
                if (playLengthTemp > 0) {
                    historyTemp.setPlayLengthFromMi(playLengthTemp);
                    playLengthTemp = -1;
                } else {
                    historyTemp.setPlayLengthFromMi(floatViedioUtils.getPlayerView().getCurrentPosition());
                }
            } else {
                if (detail.getPlayRecord() > 0) {
                    historyTemp.setPlayLength(detail.getPlayRecord());
                }
            }

            // Local wall-clock time in the fixed pattern; the same string goes to the DB record
            // and the server request.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curD = new Date(System.currentTimeMillis());
            historyTemp.setTime(sdf.format(curD));


            // Logged in, the record is tagged with the user and sent to the server, with sid added
            // only for series. Logged out, the user id is cleared, which is what marks a guest
            // record for getHistoryInDb and initDetail. The DB write happens in both cases.
            if (UserManager.getInstance().isLogin()) {
                historyTemp.setUserId(UserManager.getInstance().getUser().getUid());
                ArrayMap<String, Object> map = new ArrayMap<>();
                map.put("token", UserManager.getInstance().getToken());
                map.put("pid", historyTemp.getVideoId());
                if (!TextUtils.isEmpty(detail.getSId())) {
                    map.put("sid", detail.getSId());
                }

                map.put("time", historyTemp.getTime());
                map.put("playLength", historyTemp.getPlayLength());

                NetUtils.getInstance().getAdapter().setUserPlayRecord(map, new AbsNetCallBack<Object>(String.class) {
                    @Override
                    public void onSuc(Object s) {
                        JLog.e("update history suc");
                    }

                    @Override
                    public void onError(Throwable ex, String errorMsg) {
                        if (ex != null) {
                            ex.printStackTrace();
                        }
                        JLog.e("update history error :\n" + errorMsg);
                    }
                });

            } else {
                historyTemp.setUserId(null);
            }
            updateHistoryDB();
        }
    }

    private void updateHistoryDB() {
        DBUtils.getInstance().replaceAxync(historyTemp);
    }

    private void getHistoryInDb(String id) {
        // The record is accepted only if its video id still equals basePlayId when the callback
        // runs, so a result for a video the user already left is dropped. Its length is copied
        // into detail only for a guest record while logged out and only if detail is already
        // loaded with the same id.
        DBUtils.getInstance().findObjByIdAsync(WoHistory.class, id, new DBUtils.DBObjAsyncCallBack<WoHistory>() {
            @Override
            public void findObjInDB(WoHistory result) {
                JLog.e("result=" + result + "\ndetail=" + detail);
                if (result != null && result.getVideoId().equals(basePlayId)) {
                    historyTemp = result;
                    if (!UserManager.getInstance().isLogin() && TextUtils.isEmpty(result.getUserId())) {
                        if (detail != null && result.getId().equals(detail.getId())) {
                            detail.setPlayRecord(result.getPlayLength());
                        }
                    }
                }
            }
        });
    }

    private void getHistory() {
        getHistoryInDb(basePlayId);
    }


    private void getDetail() {
        // For a series opened by its series id (basePlayId equal to sid), pid is sent as null so
        // the server resolves the video from sid alone; the token is attached only when logged in.
        String pid = basePlayId;
        if (videoType == 1) {
            if (TextUtils.equals(pid, sid)) {
                pid = null;
            }
        }
        String token = null;
        if (UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getToken();
        }

        NetUtils.getInstance().getAdapter().getVideoDetailInfo(pid, token, sid, new AbsNetCallBack<WoVideo>(WoVideo.class) {
            // Set in onSuc and read in onEnd to choose between continuing the chain and just
            // finishing.
            private boolean isGeted;

            @Override
            public void onSuc(WoVideo woVideo) {
                isGeted = woVideo != null;
                if (isGeted) {
                    JLog.e("get detail:\n" + woVideo);
                    detail = woVideo;
                    initDetail(detail);
                } else if (detail != null) {
                    basePlayId = detail.getId();
                }
            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                if (ex != null) {
                    // The toast appears only when an exception is present, not for a plain server
                    // error message.
                    toast("网络不给力");
                }
                if (detail != null) {
                    basePlayId = detail.getId();
                }
            }

            @Override
            public WoVideo doInBackground(WoVideo video) {
                // Drops clarities that are null or have no URL; stepping i back keeps the index on
                // the element that shifted into place. For [a, null, c], i=1 removes null, i
                // returns to 0, and the next pass checks c. startPlay and showDeviceList treat an
                // empty result as a withdrawn video.
                if (video != null && DatasUtils.isListValued(video.getDefinitions())) {
                    List<WoClarity> wcs = video.getDefinitions();
                    for (int i = 0; i < wcs.size(); i++) {
                        WoClarity wc = wcs.get(i);
                        if (wc == null || TextUtils.isEmpty(wc.getUrl())) {
                            wcs.remove(i);
                            --i;
                        }
                    }
                }
                return super.doInBackground(video);
            }

            @Override
            public void onEnd() {

                // A video with a series id goes on to the episode or playlist request; a single
                // video clears playPos and hides both list rows. The recommendation request runs
                // in both cases, and a failed detail ends the refresh through onNetFinish.
                if (isGeted) {
                    if (!TextUtils.isEmpty(detail.getSid())) {
                        getVideoPlayList();
                    } else {
                        playPos = -1;
                        layPlayList.setVisibility(View.GONE);
                        layAnthology.setVisibility(View.GONE);
                    }
                    getRecommendedList();
                } else {
                    onNetFinish();
                }
                topPlayBtn.setEnabled(true);
            }
        });
    }


    private OnShowThumbnailListener showThumbnailListener = new OnShowThumbnailListener() {
        @Override
        public void onShowThumbnail(ImageView ivThumbnail) {
            // Fills the player's thumbnail with the current detail image; startPlay installs it
            // only when switching to a new base video.
            GlideUtil.loadImgWithBannerDef(OnDemandPlayActivity.this, detail.getImage(), ivThumbnail);
        }
    };

    private void getVideoPlayList() {
        JLog.e("base play id=" + basePlayId + " sid=" + sid);
        // Counted before the request starts, so checkTVRecording sees it as pending; onEnd posts
        // false to clear isGettingPlaylist.
        groupOrderHelper.addOne();

        Message msg = Message.obtain();
        msg.what = WHAT_PLAY_LIST_GET;
        msg.obj = true;
        mHandler.sendMessage(msg);

        NetUtils.getInstance().getAdapter().getVideoPlayList(detail.getSId(), new AbsNetCallBack<WoList>(WoList.class) {
            @Override
            public void onSuc(WoList woList) {

                int type = woList.getListType();
                int adapterType = 0;
                RecyclerView rv = anthologyList;
                RecyclerView view = playList;
                int listCount = 0;
                if (woList.getVideos() != null) {
                    listCount = woList.getVideos().size();
                }
                // List type 0 shows the anthology row with adapter view type 0; type 1 shows the
                // playlist row with view type 2 and the custom title, and moves the target to
                // playList. Any other type leaves both rows as they are and uses anthologyList
                // with view type 0.
                if (type == 0) {
                    layPlayList.setVisibility(View.GONE);
                    layAnthology.setVisibility(View.VISIBLE);
                    anthologyCount.setText(listCount + "集");
                } else if (type == 1) {
                    layAnthology.setVisibility(View.GONE);
                    layPlayList.setVisibility(View.VISIBLE);

                    playListName.setText(TextUtils.isEmpty(detail.getMultisetTitle()) ? getString(R.string.play_list) : detail.getMultisetTitle());

                    adapterType = 2;
                    playListCount.setText(listCount + "个");

                    rv = playList;
                    view = anthologyList;
                }

                // The layout manager, animator and spacing are set only the first time a list is
                // used, so repeated reloads do not stack decorations.
                if (rv.getLayoutManager() == null) {
                    rv.setLayoutManager(new LinearLayoutManager(OnDemandPlayActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    rv.setItemAnimator(new DefaultItemAnimator());
                    rv.addItemDecoration(new IntervalDecoration(OnDemandPlayActivity.this, 13, 0));
                }

                if (listadapter == null) {
                    listadapter = new AnthologyAdapter(OnDemandPlayActivity.this, woList.getVideos());
                    listadapter.setViewType(adapterType);
                    listadapter.setSelectedId(basePlayId);
                    listadapter.setItemInternalClick(listInternalClick);
                    rv.setAdapter(listadapter);
                } else {
                    // The shared adapter is moved onto whichever list is active. Its data and view
                    // type are replaced in either case.
                    if (rv.getAdapter() != listadapter) {
                        listadapter.setSelectedId(basePlayId);
                        listadapter.setViewType(adapterType);
                        listadapter.setData(woList.getVideos());
                        rv.setAdapter(listadapter);
                    } else {
                        listadapter.setSelectedId(basePlayId);
                        listadapter.setViewType(adapterType);
                        listadapter.setData(woList.getVideos());
                    }
                }

                // Kept for the playlist sheet and the full-screen list, which both read it later
                // rather than refetching.
                tempList = woList;

                // playPos was computed in doInBackground, so the row scrolls to the episode now
                // playing.
                if (playPos >= 0) {
                    rv.smoothScrollToPosition(playPos);
                }

                // An open sheet reloads at once; otherwise isNewList tells the next showPlaylist
                // to replace its data.
                if (playListFragment != null && playListFragment.isShowing()) {
                    playListFragment.reload(woList);
                } else {
                    isNewList = true;
                }
                // Makes the next onListShow recompute the full-screen list type and reset its
                // adapter data.
                fullHasSetNetData = false;
            }

            @Override
            public WoList doInBackground(WoList woList) {

                // Reset before the search so a list that lacks the current video leaves playPos at
                // -1 and nextPlay does nothing.
                playPos = -1;
                if (woList != null) {
                    if (DatasUtils.isListValued(woList.getVideos())) {
                        List<WoVideoShort> llis = woList.getVideos();
                        for (int j = 0; j < llis.size(); j++) {
                            WoVideoShort wvs = llis.get(j);
                            if (wvs != null && detail != null) {
                                if (TextUtils.equals(detail.getId(), wvs.getId())) {
                                    playPos = j;
                                    break;
                                }
                            }

                        }
                    }
                }
                return super.doInBackground(woList);
            }

            @Override
            public void onError(Throwable ex, String errorMsg, int netCode) {
                // playPos is cleared on failure because any list still shown belongs to an earlier
                // response.
                super.onError(ex, errorMsg, netCode);
                playPos = -1;
            }

            @Override
            public void onEnd() {
                onNetFinish();

                Message msg = Message.obtain();
                msg.what = WHAT_PLAY_LIST_GET;
                msg.obj = false;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Anthology and playlist clicks count as episode clicks, so itemCLick keeps the current
     * series.
     */
    private OnItemInternalClick listInternalClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            itemCLick(listadapter.getItem(position), true);
        }
    };

    /**
     * Recommendation clicks pass false, so itemCLick takes the new video type and series id from
     * the clicked item.
     */
    private OnItemInternalClick recommendedInternalClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            itemCLick(recommendedAdapter.getItem(position), false);
        }
    };

    private OnItemInternalClick fullListInternalClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            JLog.e("full item click " + position);
            // The full-screen list is hidden only when the click really switched to another video.
            if (itemCLick(fullAnthologyAdapter.getItem(position), true) && floatViedioUtils != null) {
                floatViedioUtils.hideListLay(true);
            }
        }
    };

    private void getRecommendedList() {
        groupOrderHelper.addOne();
        // Cleared before the request; if the current video is not among the results it stays -1,
        // and auto-advance then starts at item 0.
        recommendPos = -1;
        NetUtils.getInstance().getAdapter().getVideoRecommendList(basePlayId, new AbsListNetCallback<WoVideoShort>(TypeUtils.getWoVideoListType()) {
            @Override
            public void onSuc(List<WoVideoShort> woVideos) {

                // The first response builds the adapter and list setup; later responses only
                // replace the data and selected id.
                if (recommendedAdapter == null) {
                    recommendedAdapter = new AnthologyAdapter(OnDemandPlayActivity.this, woVideos);
                    recommendedAdapter.setViewType(2);
                    recommendedAdapter.setItemInternalClick(recommendedInternalClick);
                    recommendedAdapter.setSelectedId(basePlayId);
                    if (recommendList.getLayoutManager() == null) {
                        recommendList.setLayoutManager(new LinearLayoutManager(OnDemandPlayActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        recommendList.addItemDecoration(new IntervalDecoration(OnDemandPlayActivity.this, 10, 0));
                        recommendList.setItemAnimator(new DefaultItemAnimator());
                    }
                    recommendList.setAdapter(recommendedAdapter);
                } else {
                    recommendedAdapter.setSelectedId(basePlayId);
                    recommendedAdapter.setData(woVideos);
                }
            }

            @Override
            public List<WoVideoShort> doInBackground(List<WoVideoShort> woVideoShorts) {
                if (DatasUtils.isListValued(woVideoShorts)) {
                    for (int i = 0; i < woVideoShorts.size(); i++) {
                        WoVideoShort wvs = woVideoShorts.get(i);
                        if (wvs != null && detail != null) {
                            if (TextUtils.equals(detail.getId(), wvs.getId())) {
                                recommendPos = i;
                                break;
                            }
                        }
                    }
                }
                return super.doInBackground(woVideoShorts);
            }

            @Override
            public void onEnd() {
                onNetFinish();
            }
        });
    }


    @Override
    protected void onChangedToLandscape(Configuration newConfig) {
        super.onChangedToLandscape(newConfig);
        // In landscape the playlist sheet is closed and pull-to-refresh is disabled;
        // onChangedToPortrait turns refreshing back on.
        if (playListFragment != null && playListFragment.isShowing()) {
            playListFragment.close(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(false);
        }
    }

    @Override
    protected void onChangedToPortrait(Configuration newConfig) {
        super.onChangedToPortrait(newConfig);

        if (refreshLayout != null) {
            refreshLayout.setRefreshEnabled(true);
        }

    }

    @Override
    public void onGlobalLayout() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from location settings retries play only if GPS is now on; otherwise the
        // location dialog stays. Both STB request codes fetch the TV record when a box is bound.
        if (requestCode == REQUEST_GPS) {
            if (LocationUtil.isGPSEnable(this)) {
                dismissLocationDialog();
                play();
            }
        } else if (requestCode == REQUESTCODE_STB || requestCode == REQUESTCODE_STB_REFRESH) {
            if (UserManager.getInstance().hasBindBox()) {
                getTvRecord();
            } else {
                toast("未绑定机顶盒");
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either permission result resumes at checkNetAndPlay once granted, skipping the location
        // step that asked for it.
        if (requestCode == LocationUtil.REQUEST_CODE) {
            if (LocationUtil.onRequestPermissionsResult(permissions, grantResults)) {
                checkNetAndPlay();
            }
        } else if (requestCode == LocationUtil.REQUEST_CODE_PLAY) {
            if (LocationUtil.onRequestPlayPermissionsResult(permissions, grantResults)) {
                checkNetAndPlay();
            }
        }
    }

    @Override
    protected void whenPlayAlterWillShow() {
        // Gives the alert dialog the current detail before it is shown.
        playAlterFragment.setDataTmp(detail);
    }


    @Override
    protected boolean setPlayerTopOnly() {
        return true;
    }

    @Override
    public void onNetPromptCallBacked(boolean isContinue) {
        // On continue, a visible player resumes; otherwise a new player starts and the acceptance
        // is stored in the history record so checkNetMode does not ask again. On refusal any
        // existing player is stopped.
        if (isContinue) {
            if (floatViedioUtils != null && floatViedioUtils.isShowing()) {
                floatViedioUtils.getPlayerView().gnetContinue();
            } else {
                startPlay();
                // The new player holds its start back for its own mobile-data prompt; the answer
                // given here is its answer too.
                if (floatViedioUtils != null) {
                    floatViedioUtils.getPlayerView().gnetContinue();
                }

                if (historyTemp != null) {
                    historyTemp.setHasPlayedOnUnUnico(true);
                }
            }
        } else if (floatViedioUtils != null) {
            floatViedioUtils.stopVideoView();
        }
    }

    @Override
    protected void whenNetReceiveToPause() {
        // Saves the current position to both history and detail so a later startPlay resumes from
        // here; floatViedioUtils and detail are assumed non-null.
        int pos = floatViedioUtils.getPlayerView().getCurrentPosition();

        if (historyTemp != null) {
            historyTemp.setPlayLengthFromMi(pos);
        }

        detail.setPlayRecordFromMi(pos);
    }

    @Override
    protected void whenBindCallback(Message msg) {
        showBindSTBDialog(-1);
    }

    @Event(value = {R.id.tv_device_overlay_quit,R.id.tv_device_overlay_change,R.id.demand_title_lay_right, R.id.demand_title_dlna, R.id.demand_item_right_anthology_lay, R.id.demand_item_right_playlist_lay})
    private void click(View view) {
        JLog.e("click id=" + view.getId() + "   anthology_lay=2131689714");
        // The two list buttons both open the sheet in anthology mode. Leaving the cast overlay
        // stops DLNA, restores detail's record to tempRecord (the position in ms when casting
        // began), and restarts local play only if it had played before and is not playing now.
        switch (view.getId()) {
            case R.id.demand_title_lay_right:
                layIntro.setVisibility(layIntro.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.demand_title_dlna:
                showDeviceList();
                break;
            case R.id.demand_item_right_anthology_lay:
                showPlaylist(true);
                break;
            case R.id.demand_item_right_playlist_lay:
                showPlaylist(true);
                break;
            case R.id.tv_device_overlay_quit:
                if (dlnaFragment!=null){
                    dlnaFragment.stopDLNA();
                }
                if (vDeviceOverlay!=null){
                    vDeviceOverlay.setVisibility(View.GONE);
                }

                if (detail!=null){
                    detail.setPlayRecordFromMi(tempRecord);
                }

                if (!isPlaying&&hasPlayed){
                    startPlay();
                }
                break;
            case R.id.tv_device_overlay_change:
                showDeviceList();
                break;
        }
    }

    private Handler mHandler;

    @Event(value = {R.id.demand_top_play, R.id.demand_title_continue})
    private void twoClick(View view) {
        // The continue-on-TV button needs a login; without one it starts login with ORDER_STB so
        // whenLoginSuc continues the box flow afterwards.
        switch (view.getId()) {
            case R.id.demand_top_play:
                play();
                break;
            case R.id.demand_title_continue:
                if (UserManager.getInstance().isLogin()) {
                    bindSTB();
                } else {
                    topLoginToastHelper.callLoginAction(ORDER_STB);
                }
                break;
        }
    }


    @Event({R.id.demand_title_like, R.id.demand_title_collect, R.id.demand_title_share})
    private void collectShareClick(View view) {
        // All three actions need loaded detail. A like is sent only once per video, and collect
        // passes 1 when the video is already a favourite and 0 otherwise.
        if (detail == null) {
            toast("数据错误: 未获取到播放信息");
        } else {
            switch (view.getId()) {
                case R.id.demand_title_like:
                    if (!detail.isUp()) {
                        likeVideo(detail.getpId());
                    }else {
                        toast("您已经点过赞,不能再次点赞哦");
                    }
                    break;

                case R.id.demand_title_collect:
                    if (UserManager.getInstance().isLogin()) {
                        collect(detail, programType, detail.isFav() ? 1 : 0);
                    } else {
                        topLoginToastHelper.callLoginAction();
                    }
                    break;
                case R.id.demand_title_share:
                    showShareFragment(detail);
                    break;
            }
        }
    }

    /**
     * 点赞功能
     */
    private void likeVideo(String id) {
        // The request is sent only when logged in and no refresh is running. On success the shown
        // count is read back from the text view and increased by one, e.g. "41" becomes "42".
        if (UserManager.getInstance().isLogin()&&!refreshLayout.isRefreshing()) {
            token = UserManager.getInstance().getToken();
            NetUtils.getInstance().getAdapter().likeVideo(token, id, new AbsNetCallBack<Object>(WoVideo.class) {

                @Override
                public void onSuc(Object s) {
                    toast("点赞成功");
                    prise.setText((Integer.parseInt(prise.getText().toString())+1)+"");
                    detail.setUp(true);
                    like_video.setImageResource(R.drawable.icon_wokan_like_full);
                }
            });
            return;
        }
        topLoginToastHelper.callLoginAction();
    }

    /**
     * The bind dialog's callback opens STBActivity; the outcome arrives in onActivityResult under
     * the chosen request code.
     */
    private BaseDialogFragment.ICallBack bindCallback = new BaseDialogFragment.ICallBack() {
        @Override
        public void onCallBackMsg(BaseDialogFragment fragment, Message msg) {
            Intent intent = new Intent(OnDemandPlayActivity.this, STBActivity.class);
            int code = REQUESTCODE_STB;
            if (msg != null && msg.arg1 == BIND_CODE) {
                code = REQUESTCODE_STB_REFRESH;
            }
            startActivityForResult(intent, code);
        }
    };

    private void bindSTB() {
        // With a bound box the TV record is fetched at once; otherwise the bind dialog comes
        // first.
        if (!UserManager.getInstance().getUser().isBindedBox()) {
            showBindSTBDialog(-1);
        } else {
            getTvRecord();
        }
    }

    private void showBindSTBDialog(int order) {
        // One dialog instance is kept and reused, with bindCallback attached at creation.
        if (bindSTBDialogFragment == null) {
            bindSTBDialogFragment = new BindSTBDialogFragment();
            bindSTBDialogFragment.setCallBack(bindCallback);
        }


        bindSTBDialogFragment.show(getSupportFragmentManager(), "fragment_dia_bind_stb");
    }


    /**
     * Set while a TV record request runs, so overlapping presses do not send a second request.
     */
    private boolean isGettingTvRecord;

    /**
     * 获取STB续看
     */
    private synchronized void getTvRecord() {

        if (detail == null) {
            toast("数据错误，请稍后重试或刷新");
            return;
        }

        // Skipped while a refresh is running as well as while one is in flight. A series is
        // queried by its sid with type 2, a single video by its own id with type 1; onEnd clears
        // the flag and calls onNetFinish like any other chain request.
        if (!isGettingTvRecord && !refreshLayout.isRefreshing() ) {
            isGettingTvRecord = true;
            groupOrderHelper.addOne();
            String id = detail.getSId();
            int tpe = 2;
            if (TextUtils.isEmpty(id)) {
                id = detail.getId();
                tpe = 1;
            }
            String token = UserManager.getInstance().getToken();
            NetUtils.getInstance().getAdapter().getTVReplayInfo(id, tpe, token, new AbsNetCallBack<WoTV>(WoTV.class) {
                @Override
                public void onSuc(WoTV s) {
                    checkTVRecording(s);
                }

                @Override
                public void onError(Throwable ex, String errorMsg, int netCode) {
                    super.onError(ex, errorMsg, netCode);
                    toast("Tv端没有观看记录");
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    onNetFinish();
                    isGettingTvRecord = false;
                }
            });
        }
    }


    /**
     * tempRecord is the player position in ms taken when casting began, 0 if none; hasPlayed turns
     * true after the first startPlay.
     */
    private int tempRecord = 0;
    private boolean hasPlayed = false;

    /**
     * Runs at the end of every chain request, so it may run several times per refresh. A play
     * requested during loading is posted once after 200 ms because hasCalledPlay is cleared;
     * otherwise a pending TV record is applied each time.
     */
    private void onNetFinish() {
        refreshLayout.refreshComplete();
        if (detail != null) {
            topPlayBtn.setEnabled(true);
            if (hasCalledPlay) {
                mHandler.sendEmptyMessageDelayed(WHAT_PLAY, 200);
                hasCalledPlay = false;
            } else {
                if (tvTemp != null) {
                    checkTVRecording(tvTemp);
                }
            }
        }
    }

    private WoTV tvTemp;
    private boolean isSTBWaitPlaylist;
    private boolean isGettingPlaylist;

    /**
     * 检查当前的电视记录
     */
    private boolean checkTVRecording(WoTV woTV) {

        boolean b = false;
        if (woTV != null) {
            String pid = null;
            String sid = null;

            if (detail != null) {
                pid = detail.getId();
                sid = detail.getSid();
            }

            // Same video: the TV place is stored as the resume point and is in seconds (place 90
            // seeks to 90000 ms); a playing player seeks, otherwise play starts through the play
            // button. tvTemp is replaced only when a record was already pending.
            if (TextUtils.equals(woTV.getPid(), pid)) {
                detail.setPlayRecord(woTV.getPlace());
                if (floatViedioUtils != null && floatViedioUtils.isPlaying()) {
                    floatViedioUtils.getPlayerView().seekTo(woTV.getPlace() * 1000);
                    b = true;
                } else {
                    twoClick(topPlayBtn);
                    b = true;
                }

                if (tvTemp != null) {
                    tvTemp = woTV;
                }
            } else {
                // Different video of the same series: the matching episode is found in listadapter
                // and switched to, but only once no requests are counted, because list rows may
                // still change; otherwise the record waits via WHAT_STB_WAIT_PLAYLIST. Once
                // switched, initDetail applies tvTemp's place to the new video.
                tvTemp = woTV;
                if (!TextUtils.isEmpty(sid) && TextUtils.equals(sid, woTV.getSid())) {

                    if (listadapter != null && groupOrderHelper.getCount() <= 0) {
                        WoVideoShort wvs = null;
                        for (int i = 0; i < listadapter.getItemCount(); i++) {
                            wvs = listadapter.getItem(i);
                            if (TextUtils.equals(wvs.getId(), woTV.getPid())) {
                                break;
                            }
                            wvs = null;
                        }

                        if (wvs != null) {
                            b = itemCLick(wvs, true);
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = WHAT_STB_WAIT_PLAYLIST;
                        msg.obj = woTV;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
        // True when it seeked, started play, or switched episode; WHAT_PLAY uses this to skip its
        // own play click.
        return b;
    }


    private void play() {
        if (detail == null) {
            if (refreshLayout.isRefreshing()) {
                toast(R.string.data_loading_wait);
            } else {
                toast(R.string.data_error_refresh);
            }
        } else if (!detail.isAvailable()) {
            showUnShelveDialog();
        } else {
            // For a province-limited video, a true result from checkLocation stops here; the GPS
            // and permission callbacks resume play later.
            if (!(detail.isProvince() && checkLocation())) {
                checkPermissionAndPlay();
            }
        }
    }

    private void checkPermissionAndPlay() {
        // A null result stops here; onRequestPermissionsResult calls checkNetAndPlay once the
        // permission is granted.
        if (LocationUtil.checkLocalPlayPermission(this) != null) {
            checkNetAndPlay();
        }
    }

    private boolean checkNetMode() {
        boolean b = false;
        tempNetMode = NetModeUtil.GetNetype(this);
        JLog.e("net geted mode=" + tempNetMode);
        // Modes 1 and 2 play at once, -1 only toasts, and 0 plays only if this video's history
        // already records acceptance, else shows the prompt whose answer arrives in
        // onNetPromptCallBacked. Any other value returns false silently.
        switch (tempNetMode) {
            case 1:
            case 2: {
                b = true;
            }
            break;
            case -1: {
                toast("网络未连接");
            }
            break;
            case 0: {

                if (historyTemp != null && historyTemp.isHasPlayedOnUnUnico()) {
                    b = true;
                } else {
                    showNetPrompt();
                }
            }
            break;
        }
        return b;
    }


    private void checkNetAndPlay() {
        if (checkNetMode()) {
            startPlay();
        }
    }


    private void startPlay() {
        if (!DatasUtils.isListValued(detail.getDefinitions())) {
            toast("该视频已下架");
        } else {
            // The true branch gives the player its info listener, list mode, title, thumbnail and
            // any parked play info, then starts at detail's saved position. The false branch
            // reuses the player and only sets new play info when the base video changed.
            if (initFloatVideoUtils(exImageView, videoContainer, testPath)) {
                speedSdkHelper = new SpeedSdkHelper();

                if (!topLoginToastHelper.canPlayAll()) {
                    openTimeListen();
                }
                floatViedioUtils.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                        speedSdkHelper.onInfo(OnDemandPlayActivity.this, iMediaPlayer, floatViedioUtils.getPlayerView().getCurrentCalarity(), what);

                        // 336: playback completed, continue with the next item
                        if (what == 336) {
                            if (!nextPlay()) {

                                // When the episode list has no next item, auto-advance moves to
                                // the next recommendation. recommendPos -1 picks item 0; with 5
                                // items and recommendPos 4 nothing more plays.
                                if (recommendedAdapter != null && recommendedAdapter.getItemCount() > 0 && recommendPos < recommendedAdapter.getItemCount() - 1) {
                                    WoVideoShort wv = recommendedAdapter.getItem(recommendPos + 1);
                                    JLog.e("will call item in completed with recommend list\n" + wv + "\n" + detail);

                                    itemCLick(wv, false);
                                }
                            }
                        }
                        return false;
                    }
                });

                floatViedioUtils.getPlayerView().setShowFullList(!TextUtils.isEmpty(detail.getSId()));
                floatViedioUtils.setTopMode(2);
                floatViedioUtils.getPlayerView().setOnListShow(this);
                if (isNewBase) {
                    floatViedioUtils.showThumbnail(showThumbnailListener);
                }
                // Play info parked by setPlayInfo while the player did not exist yet is applied
                // now.
                if (temp != null) {
                    setPlayInfo(temp);
                }

                floatViedioUtils.setPlayerAutoPlay(true);
                floatViedioUtils.getPlayerView().setTitle(detail.getTitle());
                JLog.e("StartPlay time:" + detail.getPlayRecordMill());
                floatViedioUtils.startPlay(detail.getPlayRecordMill());
                if (isNewBase) {
                    isNewBase = false;
                }
                isNew = false;
            } else {
                JLog.e("ondemand tempNetMode=" + tempNetMode + "" + " isNew=" + isNew + " base " + isNewBase + " listen=" + floatViedioUtils.getPlayerView().isListenTime() + "\ntemp=" + temp);
                if (isNewBase) {
                    floatViedioUtils.showThumbnail(showThumbnailListener);
                    JLog.e("new Base will set play info");
                    setPlayInfo(detail);
                }

                floatViedioUtils.setPlayerAutoPlay(true);
                // A video already playing with no cast position resumes where the player is; a new
                // video, or a return from casting, starts from detail's stored record.
                if (!isNew && tempRecord == 0) {
                    floatViedioUtils.startPlay();
                } else {
                    floatViedioUtils.startPlay(detail.getPlayRecordMill());
                    isNew = false;
                }

                topLoginToastHelper.setAuthCode(this, detail.getAuthed());

                if (isNewBase) {
                    isNewBase = false;
                }
            }
            hasPlayed = true;
        }
    }

    private void showPlaylist(boolean isAnthology) {

        if (playListFragment == null) {
            playListFragment = new DemandListFragment();
        }
        JLog.e("ac root " + exImageView.getRootView());
        // The sheet fills the screen below the status bar, minus the header while a video plays so
        // the player stays visible. With 1920, 60 and 540, the peek height is 1320.
        int height = screenHeight - statusHeight;
        if (isPlaying) {
            height -= exImageView.getHeight();
        }
        playListFragment.setPeekHeight(height);
        playListFragment.setAnthologied(isAnthology);
        playListFragment.setSelectId(basePlayId);
        playListFragment.setOnItemClick(new OnItemInternalClick() {
            @Override
            public void onItemInternalClick(View itemView, View view, int position) {
                itemCLick(playListFragment.getItemm(position), true);
                if (playListFragment.isShowing()) {
                    playListFragment.close(true);
                }
            }
        });
        // isNewList decides whether the sheet replaces its data with tempList; both callers in
        // this class pass true for isAnthology.
        playListFragment.setWoList(tempList, isNewList);
        playListFragment.show(getSupportFragmentManager(), TAG_PLAYLIST);
    }

    private void showDeviceList(){
        if (!DatasUtils.isListValued(detail.getDefinitions())) {
            toast("该视频已下架");
            return;
        }
        if (dlnaFragment==null){
            dlnaFragment=new DLNAFragment();
            dlnaFragment.setDeviceItemClickListener(this);
        }
        JLog.e("ac root " + exImageView.getRootView());
        // The header height is always subtracted here; only the first remaining clarity's URL is
        // offered for casting.
        int height = screenHeight - statusHeight - exImageView.getHeight();
        dlnaFragment.setPeekHeight(height);
        dlnaFragment.setVideoUrl(detail.getDefinitions().get(0).getUrl());

        dlnaFragment.show(getSupportFragmentManager(), TAG_PLAYLIST);
    }

    private boolean itemCLick(WoVideoShort video, boolean isAnthy) {
        boolean b = false;
        JLog.e("itemClick isAnthy=" + isAnthy + "\nvideo =" + video + "\ndetail=" + detail);

        // A click on the video already loaded does nothing and returns false; detail must be
        // non-null for the comparison.
        if (video != null && video.getId() != null) {
            if (!video.getId().equals(detail.getId())) {
                isNewBase = basePlayId == null || !basePlayId.equals(video.getId());

                isNew = isNewBase;
                basePlayId = video.getId();
                // Episode clicks keep the current sid, so the next detail request stays in the
                // series; recommendation clicks take the item's type, and a series item without
                // its own sid uses its id as the sid.
                if (isAnthy) {
                    videoType = 0;
                } else {
                    videoType = video.getVideoType();
                    if (videoType == 1) {
                        sid = video.getSId();
                        if (TextUtils.isEmpty(sid)) {
                            sid = basePlayId;
                        }
                    } else {
                        sid = null;
                    }
                }

                // History is saved before the refresh while detail still holds the outgoing video,
                // so its position is stored under its own id.
                if (isNewBase) {
                    updateHistory();
                }
                refreshLayout.autoRefresh();
                b = true;
            }
        }
        return b;
    }

    private int scrollToItem(WoVideoShort video) {
        // Linear search of tempAnalth's adapter by id; returns -1 when the video, list or adapter
        // is absent, or when the cast or lookup throws.
        int index = -1;
        if (video != null && tempAnalth != null && tempAnalth.getAdapter() != null) {
            try {
                BaseHolderAbsAdapter<WoVideoShort, ?> ada = (BaseHolderAbsAdapter<WoVideoShort, ?>) tempAnalth.getAdapter();
                for (int j = 0; j < tempAnalth.getAdapter().getItemCount(); j++) {
                    if (TextUtils.equals(ada.getItem(j).getId(), video.getId())) {
                        index = j;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return index;
    }

    private void stopPlay() {
        floatViedioUtils.stopVideoView();
        floatViedioUtils.pausePlay();

        if (topLoginToastHelper != null) {
            topLoginToastHelper.hidePilotEndLay();
        }
    }


    private void logEXImageY(long delay) {

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                JLog.e("ex imag x=" + exImageView.getX() + "  y=" + exImageView.getY() + "  py=" + exImageView.getPivotY() + "  ry=" + exImageView.getRotationY() + " sy=" + exImageView.getScaleY() + "  scy=" + exImageView.getScrollY() + "  ty=" + exImageView.getTranslationY());
            }
        }, delay);
    }

    /**
     * 初始化详情布局
     */
    private void initDetail(WoVideo video) {
        String videoTitle = video.getTitle();
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "";
        }
        // The cast icon is shown only when the login helper reports that the whole video may be
        // played.
        checkAuth(video.getAuthed());
        if (topLoginToastHelper != null && topLoginToastHelper.canPlayAll()){
            ivDlna.setVisibility(View.VISIBLE);
        }else {
            ivDlna.setVisibility(View.GONE);
        }


        // Logged in, the resume point comes from a pending TV record, matched by pid or, when the
        // pid is empty, by series id, which also fills the pid. Logged out, it comes from a guest
        // history record with the same id. j only feeds the log line.
        int j;
        if (UserManager.getInstance().isLogin()) {
            j = 0;
            if (tvTemp != null) {
                if (TextUtils.isEmpty(tvTemp.getPid())) {
                    if (!TextUtils.isEmpty(tvTemp.getSid()) && TextUtils.equals(tvTemp.getSid(), video.getSid())) {
                        tvTemp.setPid(video.getId());
                        video.setPlayRecord(tvTemp.getPlace());
                    }
                } else if (TextUtils.equals(tvTemp.getPid(), video.getId())) {
                    video.setPlayRecord(tvTemp.getPlace());
                }
            }
        } else {
            j = 1;
            if (historyTemp != null && TextUtils.isEmpty(historyTemp.getUserId())) {
                if (video.getId() != null && video.getId().equals(historyTemp.getId())) {
                    j++;
                    video.setPlayRecord(historyTemp.getPlayLength());
                }
            }
        }
        JLog.e("after init play length j=" + j + "\n" + video);
        // A playing player is stopped, keeping its position in playLengthTemp only when the base
        // video did not change; a stopped player's media view is hidden.
        if (floatViedioUtils != null) {
            if (floatViedioUtils.isPlaying()) {
                if (!isNewBase) {
                    playLengthTemp = floatViedioUtils.getPlayerView().getCurrentPosition();
                }
                stopPlay();
            }else {
                if (floatViedioUtils.getMediaView().getVisibility()==View.VISIBLE){
                    floatViedioUtils.getMediaView().setVisibility(View.GONE);
                }
            }
            floatViedioUtils.getPlayerView().setTitle(detail.getTitle());
        }

        // The ids and type are taken from the response itself, so a series is recognised by a
        // non-empty sid even when the page was opened as a single video.
        basePlayId = video.getId();
        sid = video.getSid();
        boolean sign = TextUtils.isEmpty(sid);
        if (sign) {
            videoType = 0;
            if (floatViedioUtils != null) {
                floatViedioUtils.getPlayerView().setShowFullList(false);
            }
        } else {
            videoType = 1;

            if (floatViedioUtils != null) {
                floatViedioUtils.getPlayerView().setShowFullList(true);
            }
        }


        String imgStr = video.getImage();
        // Falls back to the horizontal image when the main image is empty.
        if (TextUtils.isEmpty(imgStr)) {
            imgStr = video.getMhorizonImage();
        }
        GlideUtil.loadImgWithBannerDef(this, imgStr, exImageView);

        title.setText(videoTitle);
        prise.setText(video.getUpcount()+"");
        collectBtn.setImageResource(video.isFav() ? R.drawable.icon_collected_demand : R.drawable.icon_uncollect_demand);

        setInfo(video);

        like_video.setImageResource(video.isUp()?R.drawable.icon_wokan_like_full:R.drawable.icon_wokan_like);

        playLengthTemp = 0;
        // In landscape the new video starts at once by pressing the play button.
        if (!isPortrait) {
            topPlayBtn.callOnClick();
        }

    }

    private void setInfo(WoVideo video) {
        // Each intro row is hidden when its text is empty; the intro text view hides itself.
        setAndCheckStr(tvActor, video.getActors(), layIntroActors);
        setAndCheckStr(tvMode, video.getCatagory(), layIntroMode);
        setAndCheckStr(tvYear, video.getYear(), layIntroYears);
        setAndCheckStr(tvOrigin, video.getLocation(), layIntroOrigin);
        setAndCheckStr(tvIntro, video.getIntro(), tvIntro);
        setPlayInfo(video);
    }


    /**
     * Play info parked while no player exists; startPlay applies it and setPlayInfo clears it.
     */
    private WoVideo temp;

    /**
     * Four cases: no player, park the info; stopped player, load the new clarities and unlock
     * controls; playing a new base video, stop it first; playing the same video, reload only when
     * its clarities changed.
     */
    private synchronized void setPlayInfo(WoVideo wv) {
        if (floatViedioUtils == null) {
            temp = wv;
        } else {
            temp = null;
            if (floatViedioUtils.isStoped()) {
                floatViedioUtils.setClarities(wv.getDefinitions());
                floatViedioUtils.forbidTouch(false);
                floatViedioUtils.getPlayerView().hideBottonBar(false);
                if (isNewBase) {
                    floatViedioUtils.getMediaView().setVisibility(View.GONE);
                    isNewBase = false;
                }
            } else if (isNewBase) {
                JLog.e("new base when unstoped ");
                stopPlay();
                floatViedioUtils.setClarities(wv.getDefinitions());
                floatViedioUtils.forbidTouch(false);
                floatViedioUtils.getPlayerView().hideBottonBar(false);
                floatViedioUtils.getMediaView().setVisibility(View.GONE);
                playLengthTemp = 0;
                isNewBase = false;
            } else if (!isSameClarities(wv.getDefinitions(), floatViedioUtils.getClaritiesTemp())) {
                JLog.e("not same clarities");
                stopPlay();
                playLengthTemp = 0;
                floatViedioUtils.setClarities(wv.getDefinitions());
                floatViedioUtils.forbidTouch(false);
                floatViedioUtils.getPlayerView().hideBottonBar(false);
                floatViedioUtils.getMediaView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Two nulls count as equal; otherwise sizes and each pair by isSame in order. [hd, sd] against
     * [sd, hd] is not the same, so setPlayInfo stops and reloads the player.
     */
    private boolean isSameClarities(List<WoClarity> list1, List<WoClarity> list2) {
        if (list1 != null) {
            if (list2 == null) {
                return false;
            }

            if (list1.size() != list2.size()) {
                return false;
            }

            for (int i = 0; i < list1.size(); i++) {
                if (!list1.get(i).isSame(list2.get(i))) {
                    return false;
                }
            }
        } else if (list2 != null) {
            return false;
        }
        return true;
    }

    private String valuedStr(String str) {
        JLog.e("str=" + str);
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * viewGroup is hidden for an empty string; otherwise it is shown and tv gets the text.
     */
    private void setAndCheckStr(CustomFontTextView tv, String str, View viewGroup) {
        if (TextUtils.isEmpty(str)) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
            tv.setText(str);
        }
    }


    /**
     * Show types 1 and 2 give item type 3 (vertical list); 0, the -1 used when no list is loaded,
     * and any other value give 0 (four-column grid).
     */
    private int getItemType(int showType) {
        int type;
        switch (showType) {
            case 0:
            default:
                type = 0;
                break;
            case 1:
            case 2:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * The full-screen list keeps one decoration, swapped between grid spacing and divider when the
     * layout kind changes; fullHasSetNetData false means fullTempType must be recomputed from new
     * data.
     */
    private RecyclerView.ItemDecoration fullListDecoration;
    private int fullTempType;
    private boolean fullHasSetNetData;

    @Override
    public void onListShow(int listMode, RelativeLayout listZero, RecyclerView listOne, RecyclerView listTwo, ViewGroup empty) {
        List<WoVideoShort> list = null;
        int type = -1;
        if (tempList != null) {
            list = tempList.getVideos();
            type = tempList.getShowType();
        }

        // Without a loaded list, the full-screen list shows the current video alone.
        if (list == null) {
            list = new ArrayList<WoVideoShort>();
            list.add(detail);
        }

        if (!fullHasSetNetData) {
            fullTempType = getItemType(type);
        }

        // The first call builds the adapter and the layout for the type; later calls swap the
        // layout manager and decoration only if the type changed, then replace data and selection.
        if (fullAnthologyAdapter == null) {
            fullAnthologyAdapter = new AnthologyAdapter(this, list);
            fullAnthologyAdapter.setItemInternalClick(fullListInternalClick);
            fullAnthologyAdapter.setViewType(fullTempType);
            fullAnthologyAdapter.setSelectedId(basePlayId);
            if (listTwo.getLayoutManager() == null) {
                if (fullTempType == 0) {
                    listTwo.setLayoutManager(new GridLayoutManager(this, 4));
                    if (fullListDecoration == null) {
                        fullListDecoration = new IntervalDecoration(this, 9, 5);
                        listTwo.addItemDecoration(fullListDecoration);
                    } else if (!(fullListDecoration instanceof IntervalDecoration)) {
                        listTwo.removeItemDecoration(fullListDecoration);
                        fullListDecoration = new IntervalDecoration(this, 9, 5);
                        listTwo.addItemDecoration(fullListDecoration);
                    }

                    // Grid mode applies the dimension padding only if it is not already set;
                    // linear mode clears it back to 0.
                    if (listTwo.getPaddingLeft() != getResources().getDimensionPixelOffset(R.dimen.demand_full_padding_left)) {
                        ViewUtils.setViewPaddingRes(listTwo, R.dimen.demand_full_padding_left, R.dimen.demand_full_padding_top, R.dimen.demand_full_padding_right, R.dimen.demand_full_padding_bottom);
                    }
                } else {
                    listTwo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    if (fullListDecoration == null) {
                        fullListDecoration = new RBaseItemDecoration(DensityUtil.dip2px(this, 1), ContextCompat.getColor(this, R.color.colorDivider));
                        listTwo.addItemDecoration(fullListDecoration);
                    } else if (fullListDecoration instanceof IntervalDecoration) {
                        listTwo.removeItemDecoration(fullListDecoration);
                        fullListDecoration = new RBaseItemDecoration(DensityUtil.dip2px(this, 1), ContextCompat.getColor(this, R.color.colorDivider));
                        listTwo.addItemDecoration(fullListDecoration);
                    }

                    if (listTwo.getPaddingLeft() == getResources().getDimensionPixelOffset(R.dimen.demand_full_padding_left)) {
                        listTwo.setPadding(0, 0, 0, 0);
                    }
                }
                listTwo.setBackgroundResource(R.color.colorBlackTrans80);
                listTwo.setItemAnimator(new DefaultItemAnimator());
            }
            listTwo.setAdapter(fullAnthologyAdapter);
        } else if (!fullHasSetNetData) {
            if (fullTempType == 0) {
                if (!(listTwo.getLayoutManager() instanceof GridLayoutManager)) {
                    listTwo.setLayoutManager(new GridLayoutManager(this, 4));
                    if (fullListDecoration == null) {
                        fullListDecoration = new IntervalDecoration(this, 9, 5);
                        listTwo.addItemDecoration(fullListDecoration);
                    } else if (!(fullListDecoration instanceof IntervalDecoration)) {
                        listTwo.removeItemDecoration(fullListDecoration);
                        fullListDecoration = new IntervalDecoration(this, 9, 5);
                        listTwo.addItemDecoration(fullListDecoration);
                    }
                }
            } else {
                if (listTwo.getLayoutManager() instanceof GridLayoutManager) {
                    listTwo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                    if (fullListDecoration == null) {
                        fullListDecoration = new RBaseItemDecoration(DensityUtil.dip2px(this, 1), ContextCompat.getColor(this, R.color.colorDivider));
                        listTwo.addItemDecoration(fullListDecoration);
                    } else if (fullListDecoration instanceof IntervalDecoration) {
                        listTwo.removeItemDecoration(fullListDecoration);
                        fullListDecoration = new RBaseItemDecoration(DensityUtil.dip2px(this, 1), ContextCompat.getColor(this, R.color.colorDivider));
                        listTwo.addItemDecoration(fullListDecoration);
                    }
                }
            }

            fullAnthologyAdapter.setSelectedId(basePlayId);
            fullAnthologyAdapter.setViewType(fullTempType);
            fullAnthologyAdapter.setData(list);
        }
    }

    private boolean isNewList;
    private boolean isPlayingWhenChange;

    private int screenHeight;
    private int statusHeight;


    @Override
    public void onRefresh() {
        // Every refresh reloads history and detail for the current basePlayId and re-checks the
        // login state.
        initBaseVideo();
        checkLogin();
    }


    private void startDLNAService(){
        // The device container is cleared before the service starts, so devices found on an
        // earlier page are not offered.
        DLNAContainer.getInstance().clear();
        Intent intent=new Intent(getApplicationContext(), DLNAService.class);
        startService(intent);
    }
    private void stopDLNAService(){
        Intent intent=new Intent(getApplicationContext(), DLNAService.class);
        stopService(intent);
    }


    @ViewInject(R.id.ll_device_operator_overlay)
    private View vDeviceOverlay;

    @Override
    public void onClick(String deviceName) {

        // An empty device name shows a fallback label. If local video is playing, its position
        // goes to tempRecord and playback stops; the overlay's quit button restores it.
        if (tvDevice!=null){
            tvDevice.setText(TextUtils.isEmpty(deviceName)?"未知设备":deviceName);
        }

        if (vDeviceOverlay!=null){
            vDeviceOverlay.setVisibility(View.VISIBLE);
        }

        if (isPlaying){
            tempRecord = floatViedioUtils.getPlayerView().getCurrentPosition();
            Log.e("StartPlay time:",tempRecord+"");
            stopPlay();
        }
    }
}
