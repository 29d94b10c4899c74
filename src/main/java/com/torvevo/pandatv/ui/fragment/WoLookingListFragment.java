/*
 * Shows one program's videos as a paged list and plays them in a single floating player laid over
 * the chosen item. Pages of 20 come from NetUtils: pull-to-refresh or a login change reloads from
 * the start, and the adapter's auto load more appends the next page. The first play creates
 * FloatViedioUtils in currentPlay; later plays reuse it. Play requests go from an item's play
 * button through onItemInternalClick and played, or are retried through Handler WHAT_PLAY messages
 * after scrolling to an item that has definitions. tempPlayingPos remembers the position to resume
 * on return. autoPlayScrollListener and onInfo hand playback to neighbouring items while
 * canAutoPlay holds.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseMainFragment;
import com.torvevo.pandatv.base.PWTV3Application;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.beans.WoVideo;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.BaseRecylerAdapter;
import com.torvevo.pandatv.ui.adapter.IAutoLoadMore;
import com.torvevo.pandatv.ui.adapter.WokanAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.FloatViedioUtils;
import com.torvevo.pandatv.ui.util.IAutoPlay;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.WoPlayerView;
import com.torvevo.pandatv.utils.EnvironmentUtil;
import com.torvevo.pandatv.utils.NetModeUtil;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 说              明：WoKan 列表
 */
@ContentView(R.layout.fragment_wo_looking_list)
public class WoLookingListFragment extends BaseMainFragment implements OnItemInternalClick, IAutoPlay,
        IMediaPlayer.OnInfoListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener,
        WoPlayerView.IFullScreenClick, WoPlayerView.IPlayingTimeListener, IAutoLoadMore<WoVideo> {

    /**
     * Filled by xUtils injection from the ContentView layout, so it is only usable from
     * onViewCreated on.
     */
    @ViewInject(R.id.can_content_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.wokan_refresh)
    private CanRefreshLayout refreshLayout;
    @ViewInject(R.id.video_container)
    private AbsoluteLayout videoContainer;
    /**
     * Null until the first non-empty page arrives; setUserVisibleHint uses null to mean "load the
     * list" rather than "resume playback". It is nulled again when the view or fragment is
     * destroyed.
     */
    private WokanAdapter adapter;
    /**
     * Page size sent with each list request; showData compares a page against the literal 20 to
     * decide whether more pages exist.
     */
    private final int LIMIT_WOKAN = 20;
    private final int WHAT_PLAY = 1001;
    /**
     * Created lazily by the first currentPlay and released in onDestroyView and onDestroy, so
     * every use is null-checked.
     */
    private FloatViedioUtils floatViedioUtils;
    /**
     * This and the next two fields are taken from the item last clicked, so a like success updates
     * whichever item's views were stored most recently.
     */
    private CustomFontTextView no_play;
    private CustomFontTextView number_ct;
    private ImageView like;
    private String token;
    private int number;
    private int currentPage = -1;
    /**
     * Updated in onConfigurationChanged; any orientation other than landscape counts as portrait.
     * The delayed relocation in currentPlay runs only in portrait.
     */
    private boolean isProtrai = true;
    private WoProgram program;
    /**
     * Set when a list request ends. The next currentPlay then repositions the player once after
     * 500 ms and clears the flag, because the rows may have moved after the reload.
     */
    private boolean isRefreshShowed;
    private WoKanLoginCallback woKanLoginCallback;
    private PWTV3Application application;
    private Handler mHandler;
    private View v;
    private WoVideo woVideo;
    private boolean move;
    /**
     * Lock for the playingPos comparison in played, so two play clicks cannot both pass the "same
     * position" test.
     */
    private Object playSync = new Object();
    /**
     * Cleared when onFocusChanged reports a lifecycle focus loss. While it is false, played only
     * records the position in tempPlayingPos.
     */
    private boolean isLifeFocused = true;
    /**
     * Captured in onPause and on lifecycle focus loss; onResume stops the video when nothing was
     * playing at that moment.
     */
    private boolean isPlayingWhenPause;
    /**
     * Trial length, in the same unit as the value onPlayedTime receives. For example, at 120000
     * played, 180000 remain.
     */
    protected final long ProvedLength = 300000;


    /**
     * Set while checkingPlay waits on its delayed play, so calls made during those 500 ms are
     * ignored.
     */
    private boolean isCheckingPlay;
    /**
     * Read from the "auto_rotate_state" preference, defaulting to true, and re-read whenever the
     * fragment comes back into view.
     */
    private boolean isAutoRotate;
    /**
     * Supplies the height above the video container, which is passed to FloatViedioUtils on
     * creation. It comes from the host context in onAttach or from setCallBack.
     */
    private VideoCallBack callBack;

    /**
     * Lets the host handle login and network-prompt orders. The boolean the host returns for
     * ORDER_NET_PROMPT_SHOW is handed back to the player's net prompt.
     */
    public interface WoKanLoginCallback {
        /**
         * 登录
         */
        int ORDER_LOGIN = 2031;
        /**
         * 显示网络提示
         */
        int ORDER_NET_PROMPT_SHOW = 2036;
        /**
         * 隐藏网络提示
         */
        int ORDER_NET_PROMPT_HIDE = 2037;

        /**
         * 回调
         */
        boolean getWokanCallBack(int orderType);
    }

    public WoKanLoginCallback getWoKanLoginCallback() {
        return woKanLoginCallback;
    }

    /**
     * Returns this so the setters can be chained when the fragment is built.
     */
    public WoLookingListFragment setWoKanLoginCallback(WoKanLoginCallback woKanLoginCallback) {
        this.woKanLoginCallback = woKanLoginCallback;
        return this;
    }

    /**
     * The Handler is created in onCreate, so it runs messages on that thread's looper. WHAT_PLAY
     * replays a play request, either on a view carried in obj or on a position in arg1, with arg2
     * as the search direction. Message 33 adds the listen-time login prompt to the player.
     */
    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    switch (msg.what) {
                        case WHAT_PLAY:
                            if (msg.obj != null && msg.obj instanceof View) {
                                callItemPlayClick((View) msg.obj, msg.arg2);
                                // getCustomOrgMsg sets arg1 to -1, so only a real position updates
                                // tempPlayingPos here.
                                if (msg.arg1 >= 0) {
                                    tempPlayingPos = msg.arg1;
                                }
                            } else if (msg.arg1 >= 0) {
                                callItemPlayClick(msg.arg1, msg.arg2);

                            }
                            break;
                        // Sent 200 ms after the player is first created in currentPlay, once its
                        // view hierarchy exists.
                        case 33:
                            if (floatViedioUtils == null) {
                                break;
                            }
                            ViewGroup vg = floatViedioUtils.getPlayerView().getPlayListenLay();
                            // Inflating with vg as root attaches play_listen_toast to vg and
                            // returns vg, so the login button is looked up inside the player's
                            // listen layout.
                            View v = LayoutInflater.from(getContext()).inflate(R.layout.play_listen_toast, vg).findViewById(R.id.top_login_pilot_btn_login);
                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (woKanLoginCallback != null) {
                                        woKanLoginCallback.getWokanCallBack(WoKanLoginCallback.ORDER_LOGIN);
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        JLog.e("sss context:" + context + "\n                      " + this);
        // A host context that implements VideoCallBack is picked up here; otherwise setCallBack
        // must provide one, or otherHeight stays 0.
        if (context instanceof VideoCallBack) {
            callBack = (VideoCallBack) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.application = (PWTV3Application) getActivity().getApplication();
        initHandler();
        isAutoRotate = (boolean) SharedPreferencesUtil.getParam(getContext(), "auto_rotate_state", true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The refresh layout's own load more stays off; paging is driven by the adapter through
        // OnAutoLoadMore.
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        // The first load runs here only if the fragment is already visible; otherwise
        // setUserVisibleHint starts it once it becomes visible.
        if (getUserVisibleHint()) {
            refreshLayout.autoRefresh();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.e("sss  " + this);
        isAutoRotate = (boolean) SharedPreferencesUtil.getParam(getContext(), "auto_rotate_state", true);
        if (floatViedioUtils != null) {
            floatViedioUtils.onResume();
            if (adapter != null) {
                // The scroll listener is removed before it may be re-added, so repeated resumes
                // never register it twice. Outside the location check, completion info is also
                // unhooked, so playback does not advance.
                recyclerView.removeOnScrollListener(autoPlayScrollListener);
                if (EnvironmentUtil.isInSiChuanLocation()) {
                    recyclerView.addOnScrollListener(autoPlayScrollListener);
                    floatViedioUtils.setOnInfoListener(this);
                } else {
                    floatViedioUtils.setOnInfoListener(null);
                }
            }
            // Playback restarts only if it was playing when paused; otherwise the player is
            // stopped.
            if (!isPlayingWhenPause) {
                floatViedioUtils.stopVideoView();
            }
        }
    }

    @Override
    public void onPause() {
        if (floatViedioUtils != null) {
            // Must be read before floatViedioUtils.onPause, which changes the playing state.
            isPlayingWhenPause = floatViedioUtils.isPlaying();
            floatViedioUtils.onPause();
        }
        super.onPause();
        JLog.e("sss  " + this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        isProtrai = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // In portrait, the player's gesture scroll is forbidden and pull-to-refresh is allowed;
        // landscape reverses both. The player's own end hook runs afterwards in either case.
        if (isProtrai) {
            //竖屏
            if (floatViedioUtils != null) {
                floatViedioUtils.onChangeToPortrait();
                floatViedioUtils.getPlayerView().setForbidGestureScroll(true);
            }
            refreshLayout.setRefreshEnabled(true);
        } else {
            if (floatViedioUtils != null) {
                floatViedioUtils.onChangeToPortraitLandscape();
                floatViedioUtils.getPlayerView().setForbidGestureScroll(false);
            }
            refreshLayout.setRefreshEnabled(false);
        }
        if (floatViedioUtils != null) {
            floatViedioUtils.onConfigurationChangedEnd(newConfig);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending WHAT_PLAY and 33 messages so they cannot reach views that no longer exist.
        mHandler.removeCallbacksAndMessages(null);
        if (floatViedioUtils != null) {
            floatViedioUtils.onDestory();
            floatViedioUtils = null;
        }
        // Play tracking is reset so a recreated view starts with no remembered item. refreshLayout
        // is nulled for the null checks in onEnd and setUserVisibleHint.
        playingPos = -1;
        tempPlayingPos = null;
        isPlayingWhenPause = false;
        refreshLayout = null;
        adapter = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JLog.e("sss visible to user " + isVisibleToUser + "  " + this + "\n        " + refreshLayout + "\ntem pos=" + tempPlayingPos);
        // On becoming visible, the fragment loads the list if no adapter exists, or else resumes
        // the remembered item. On becoming hidden, it stops the player.
        if (isVisibleToUser) {
            if (getContext() != null) {
                isAutoRotate = (boolean) SharedPreferencesUtil.getParam(getContext(), "auto_rotate_state", true);
            }
            if (refreshLayout != null) {
                if (adapter == null) {
                    refreshLayout.autoRefresh();
                } else {
                    checkingPlay();
                }
            }
        } else {
            if (floatViedioUtils != null) {
                floatViedioUtils.stopVideoView();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player if onDestroyView left one, then drops the adapter.
        if (floatViedioUtils != null) {
            floatViedioUtils.onDestory();
            floatViedioUtils = null;

        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back presses go to the player first while one exists; its return value is passed
        // through.
        return floatViedioUtils != null ? floatViedioUtils.onBackPress() : super.onBackPressed();
    }

    /**
     * 网络切换到流量时调用的方法
     *
     * @return boolean 是否在播放
     */
    public boolean onNetChangedToFlow() {
        // Pauses only when something is playing and reports that, so the host knows whether to
        // prompt and later call onNetPromptCallBacked.
        boolean isPlaying = floatViedioUtils != null && floatViedioUtils.isPlaying();
        if (isPlaying) {
            floatViedioUtils.pausePlay();
        }
        return isPlaying;
    }

    /**
     * 网络切换提示回调
     *
     * @param isContinue 是否继续播放
     */
    public void onNetPromptCallBacked(boolean isContinue) {
        // With true, playback continues under the player's network rule through gnetContinue; with
        // false, it stops.
        if (floatViedioUtils != null) {
            if (isContinue) {
                floatViedioUtils.getPlayerView().gnetContinue();
            } else {
                floatViedioUtils.stopVideoView();
            }
        }
    }

    private boolean canAutoPlay() {
        // Automatic playback of neighbouring items needs both the location helper's isInSiChuan
        // and a net type of at least 1.
        return application.getLocationHelper().isInSiChuan() && NetModeUtil.GetNetype(getContext()) >= 1;
    }

    /**
     * @param isOutFocuse 是否失去焦点
     * @param isFromLife  是否是生命周期导致
     */
    public void onFocusChanged(boolean isOutFocuse, boolean isFromLife) {
        JLog.e("sss is " + this + "\n   user visible=" + getUserVisibleHint() + "  is out focuse=" + isOutFocuse + "\nparent hidden=" + getParentFragment().isHidden() + "   is from life=" + isFromLife);
        // Only a focus loss caused by the lifecycle records the playing state and stops the
        // player. Non-lifecycle changes leave isLifeFocused untouched.
        if (isOutFocuse && isFromLife && floatViedioUtils != null) {

            isPlayingWhenPause = floatViedioUtils.isPlaying();
            floatViedioUtils.stopVideoView();
        }
        if (isFromLife) {
            isLifeFocused = !isOutFocuse;
            // Regaining lifecycle focus resumes the remembered item and re-reads the rotation
            // preference.
            if (isLifeFocused) {
                checkingPlay();
                isAutoRotate = (boolean) SharedPreferencesUtil.getParam(getContext(), "auto_rotate_state", true);
            }
        }

    }

    /**
     * Plays tempPlayingPos again if it still indexes the list. The method first smooth-scrolls
     * there, then clicks play after 500 ms with direction 1. isCheckingPlay stays set until that
     * delayed run finishes.
     */
    private synchronized void checkingPlay() {
        if (!isCheckingPlay) {
            isCheckingPlay = true;
            if (tempPlayingPos != null && tempPlayingPos >= 0 && tempPlayingPos < adapter.getItemCount()) {
                recyclerView.smoothScrollToPosition(tempPlayingPos);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JLog.e("sss will call play click");
                        callItemPlayClick(tempPlayingPos, 1);
                        isCheckingPlay = false;
                    }
                }, 500);

            } else {
                isCheckingPlay = false;
            }
        }
    }

    public WoLookingListFragment setCallBack(VideoCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * Implemented by the host so the player can offset its position by the views above its
     * container.
     */
    public interface VideoCallBack {

        /**
         * vierview 的父容器的上方的view的高
         */
        int getOtherHeight();
    }

    /**
     * Template for WHAT_PLAY messages: arg1 -1 means "no position" and arg2 0 means "no direction"
     * until the caller fills them.
     */
    private Message getCustomOrgMsg(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = -1;
        msg.arg2 = 0;
        return msg;
    }

    /**
     * 请求视频列表
     *
     * @param isReset 是否从头加载
     */
    private void getVideoList(final boolean isReset) {
        // A reset or a missing adapter starts at 0; otherwise the request continues after the
        // loaded items. For example, 40 items loaded gives offset 40 and limit 20.
        int offset = 0;
        if (!isReset && adapter != null) {
            offset = adapter.getItemCount();
        }
        // True for a first-page load, which makes showData replace the data and start playback
        // near the top.
        final boolean b = offset == 0;
        String token = null;
        // The token is sent only when logged in; anonymous requests pass null.
        if (UserManager.getInstance().isLogin()) {
            token = UserManager.getInstance().getToken();
        }
        NetUtils.getInstance().getAdapter().getWokanVideoList(token, program.getId(),
                offset, LIMIT_WOKAN, new AbsPageNetCallback<WoVideo>(TypeUtils.getWoVideoListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoVideo> videos) {
                        List<WoVideo> li = videos.getData().getList();
                        // An empty page leaves the adapter untouched; onEnd still clears the
                        // loading indicators.
                        if (li != null && li.size() > 0) {
                            showData(li, b);
                        }
                    }

                    @Override
                    public NetResponseObjectArray<WoVideo> doInBackground(NetResponseObjectArray<WoVideo> wvnd) {
                        List<WoVideo> li = wvnd.getData().getList();
                        if (DatasUtils.isListValued(li)) {
                            for (int i = 0; i < li.size(); i++) {
                                List<WoClarity> lws = li.get(i).getDefinitions();

                                if (DatasUtils.isListValued(lws)) {
                                    for (int j = 0; j < lws.size(); j++) {
                                        WoClarity wc = lws.get(j);
                                        if (wc == null || TextUtils.isEmpty(wc.getUrl())) {
                                            lws.remove(wc);
                                            j--;
                                        }

                                    }
                                }

                            }
                        }
                        return super.doInBackground(wvnd);
                    }

                    @Override
                    public void onEnd() {
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                            refreshLayout.loadMoreComplete();
                        }
                        isRefreshShowed = true;
                        if (adapter != null) {
                            adapter.setLoadingMore(false);
                        }
                        JLog.e("set refresh showedd " + WoLookingListFragment.this + "\nrecyler=" + recyclerView + "  visible=" + recyclerView.getVisibility() + "\nma=" + recyclerView.getLayoutManager());
                    }
                });
    }

    /**
     * 点赞
     */
    private void likeVideo(String id, final WoVideo woVideo) {
        // A like is sent only when logged in and not refreshing. Logged-out users go to the
        // login callback.
        if (UserManager.getInstance().isLogin() && !refreshLayout.isRefreshing()) {
            // Logged out, the user goes to the login callback instead. Logged in while a refresh
            // is running, nothing is sent.
            token = UserManager.getInstance().getToken();
            NetUtils.getInstance().getAdapter().likeVideo(token, id, new AbsNetCallBack<Object>(WoVideo.class) {
                @Override
                public void onSuc(Object s) {
                    toast("点赞成功");
                    // Raises the shown count by one instead of reloading, and marks the video
                    // liked so a second click only shows a toast.
                    int num = Integer.parseInt(number_ct.getText().toString());
                    number_ct.setText("" + (num + 1));
                    woVideo.setUp(true);
                    like.setImageResource(R.drawable.icon_wokan_like_full);
                }
            });
        } else if (!UserManager.getInstance().isLogin()) {
            if (woKanLoginCallback != null) {
                woKanLoginCallback.getWokanCallBack(WoKanLoginCallback.ORDER_LOGIN);
            }
        }
    }

    private boolean isPlaying() {
        return floatViedioUtils != null && floatViedioUtils.isPlaying();
    }

    /**
     * 显示数据
     */
    private void showData(List<WoVideo> videos, boolean isZero) {
        // The first data creates the adapter and hooks item clicks and auto load more. Later data
        // replaces the list on a first-page load or appends to it otherwise.
        boolean b = adapter == null;
        if (b) {
            adapter = new WokanAdapter(getContext(), videos).setItemInternalClick(this);
            adapter.setLoadMoreListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            if (isZero) {
                adapter.setData(videos);
            } else {
                adapter.addDatas(videos);
            }
        }

        // More pages are assumed only after a full page. For example, 20 items means more, while
        // 13 or none means the end.
        adapter.setHasMore(!DatasUtils.isListValued(videos) || videos.size() < 20 ? false : true);
        // A fresh list starts playback near its top.
        if (isZero || b) {
            playNearly();
        }
    }

    /**
     * Waits 200 ms so the rows are laid out, then clicks the play button of the first visible row.
     * That click runs the same onItemInternalClick path as a user tap. This happens only when
     * EnvironmentUtil.isInSiChuanLocation holds.
     */
    private void playNearly() {
        if (EnvironmentUtil.isInSiChuanLocation()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getChildCount() > 0 && !isPlaying()) {
                        int pos = layoutManager.findFirstVisibleItemPosition();
                        View v = layoutManager.findViewByPosition(pos);
                        if (v != null) {
                            v.findViewById(R.id.item_wokan_img_play).callOnClick();
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * 设置栏目
     *
     * @param program 栏目信息
     */
    public WoLookingListFragment setProgram(WoProgram program) {
        this.program = program;
        return this;
    }


    private LinearLayoutManager layoutManager;
    /**
     * The position last passed into played, -1 when none; played compares against it to ignore
     * repeat clicks on the playing item.
     */
    private int playingPos = -1;

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        int id = view.getId();
        WoVideo wv = adapter.getItem(position);
        if (wv == null) {
            JLog.e("the video from adapter with position " + position + " is null");

        } else {
            if (id == R.id.item_wokan_img_play) {
                no_play = (CustomFontTextView) itemView.findViewById(R.id.item_wokan_no_play);
                // The lookup only feeds a log line; a missing view holder throws here and is
                // swallowed, so play still proceeds.
                try {
                    View v = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                    JLog.e("internal play y=" + v.getY() + " h=" + v.getHeight() + " pos=" + position + " title=" + wv.getTitle());
                } catch (Exception e) {
                }

                played(wv, itemView, position);

            } else if (id == R.id.item_wokan_img_like) {

                number_ct = (CustomFontTextView) itemView.findViewById(R.id.item_wokan_like);
                like = (ImageView) itemView.findViewById(R.id.item_wokan_img_like);
                if (wv.isUp()) {
                    toast("您已经点过赞,不能再次点赞哦");
                } else {
                    likeVideo(wv.getpId(), wv);


                }


            }
        }
    }

    /**
     * Stores the direction on the play button's tag, then clicks the button. played reads the tag
     * back when the item has no definitions, to know which way to search.
     */
    private void callItemPlayClick(View itemView, int adding) {
        View v = itemView.findViewById(R.id.item_wokan_img_play);
        v.setTag(R.id.cb_item_tag, adding);
        if (v != null) {
            v.callOnClick();
        } else {
            JLog.e("sss  view is null");
        }
    }

    /**
     * Plays the item at position, stopping any current playback first. An item with definitions is
     * clicked if its row is laid out. Otherwise the method searches forward when adding > 0, or
     * backward otherwise, scrolls there, and retries through WHAT_PLAY after 200 ms. For example,
     * position 5 has no definitions, adding is 1, and item 7 is next with definitions: the list
     * scrolls to 7 and a message with arg1 7 follows.
     */
    private void callItemPlayClick(int position, int adding) {
        JLog.e("pos=" + position);
        if (floatViedioUtils != null && floatViedioUtils.isPlaying()) {
            JLog.e("float video is playing");
            floatViedioUtils.stopVideoView();
        }
        WoVideo wv = adapter.getItem(position);
        if (wv != null && DatasUtils.isListValued(wv.getDefinitions())) {
            View v = layoutManager.findViewByPosition(position);
            if (v == null) {
                JLog.e("find null by position:" + position);
            } else {
                JLog.e("v y=" + v.getY() + " h=" + v.getHeight() + "  pos=" + position + " t=" + wv.getTitle());
                callItemPlayClick(v, adding);
                tempPlayingPos = position;
            }
        } else {
            int pos = adding > 0 ? getNextCanPlay(position) : getPreCanPlay(position);
            if (pos < 0) {
                JLog.e("data not valued position=" + position + "  pos=" + pos + "\nwv=" + wv);
            } else {
                JLog.e("data will scroll from " + position + "  to " + pos + "\nwv=" + wv);
                recyclerView.smoothScrollToPosition(pos);
                Message msg = getCustomOrgMsg(WHAT_PLAY);
                msg.arg1 = pos;
                msg.arg2 = adding;
                mHandler.sendMessageDelayed(msg, 200);
            }
        }
    }

    /**
     * Position of the item last played or waiting to play, null when none. checkingPlay and the
     * scroll listener use it as the anchor for resuming and stepping.
     */
    private Integer tempPlayingPos;
    private int tempPosition;

    /**
     * While the fragment is not focused and visible, played only remembers the position.
     * Otherwise, under playSync, a click on the item already playing returns early, and a click on
     * a new item records it and stops the old one. An item with no definitions is handed to
     * canPlay with the direction from its tag, defaulting to 1. Any other item plays through
     * currentPlay.
     */
    private void played(final WoVideo wv, final View itemView, final int position) {
        JLog.e("is life focused=" + isLifeFocused);
        if (isLifeFocused && getUserVisibleHint()) {
            synchronized (playSync) {
                boolean b = isPlaying();
                JLog.e("playing pos=" + playingPos + "   to pos=" + position + "  is playing=" + b);
                if (position == playingPos) {
                    if (b) {
                        JLog.e("will return");
                        return;
                    }

                } else {
                    playingPos = position;
                    if (floatViedioUtils != null) {
                        floatViedioUtils.stopVideoView();
                    }
                }
            }

            if (wv.getDefinitions() == null || wv.getDefinitions().size() == 0) {
                int adding = 1;
                if (itemView != null) {
                    Object ob = itemView.findViewById(R.id.item_wokan_img_play).getTag(R.id.cb_item_tag);
                    if (ob instanceof Integer) {
                        adding = (int) ob;
                    } else {
                        JLog.e("get from tag " + ob);
                    }
                }
                canPlay(position, adding);
            } else {
                currentPlay(wv, itemView, position);
            }
        } else {

            tempPlayingPos = position;
        }
    }

    /**
     * Always searches forward from position, whatever adding is; adding only travels in the
     * message to the retried click. When nothing later is playable, no message is sent.
     */
    private void canPlay(int position, int adding) {
        tempPosition = getNextCanPlay(position);
        JLog.e("pos=" + position);
        if (tempPosition >= 0) {
            moveToPosition(tempPosition);
            Message msg = getCustomOrgMsg(WHAT_PLAY);
            msg.arg1 = tempPosition;
            msg.arg2 = adding;
            mHandler.sendMessageDelayed(msg, 200);
        }


    }

    /**
     * Finds the nearest earlier item with definitions. A position past the end is first clamped to
     * the last index, and the scan starts one below. For example, with 10 items and currentPos 12,
     * indexes 8 down to 0 are scanned. The result is -1 when none is found, and a negative input
     * returns 0 without checking it.
     */
    private int getPreCanPlay(int currentPos) {
        if (currentPos >= 0) {
            if (currentPos >= adapter.getItemCount()) {
                currentPos = adapter.getItemCount() - 1;
            }
            for (int i = --currentPos; i >= 0; i--) {
                WoVideo wv = adapter.getItem(i);
                if (wv != null && DatasUtils.isListValued(wv.getDefinitions())) {
                    currentPos = i;
                    return currentPos;
                }
            }
            currentPos = -1;
        } else {
            currentPos = 0;
        }
        return currentPos;
    }

    /**
     * Finds the nearest later item with definitions, scanning from currentPos + 1 to the last
     * index. The result is -1 when none exists, and a negative input returns 0 without checking
     * that item.
     */
    private int getNextCanPlay(int currentPos) {
        if (currentPos >= 0) {
            for (int i = currentPos + 1; i <= adapter.getItemCount() - 1; i++) {
                WoVideo wv = adapter.getItem(i);
                if (wv != null && DatasUtils.isListValued(wv.getDefinitions())) {
                    currentPos = i;
                    return currentPos;
                }
            }
            currentPos = -1;
        } else {
            currentPos = 0;
        }
        return currentPos;
    }

    /**
     * The first call builds the player over the item's image with the item's definitions. The
     * player gets a listen-time limit when logged out, forbidden gesture scroll, a net prompt
     * delegated to the host, auto play and a title. It then starts, schedules the login prompt and
     * hooks the scroll listeners. Later calls reuse the player with the new item's image,
     * definitions and last played definition index.
     */
    private void currentPlay(WoVideo wv, final View itemView, final int position) {
        videoContainer.setVisibility(View.VISIBLE);
        if (floatViedioUtils == null) {
            int otherHeight = 0;
            if (callBack != null) {
                otherHeight = callBack.getOtherHeight();
            }
            floatViedioUtils = new FloatViedioUtils(getContext(), itemView.findViewById(R.id.item_wokan_img), videoContainer, otherHeight, wv.getDefinitions(), false)
                    .setOnPlayingListener(playingListener).setTopMode(0)
                    .setFullScreenClick(this).setPlayingTimeListener(this);

            // The listen-time limit applies to anonymous users; onPlayedTime receives the elapsed
            // time and ends the trial.
            floatViedioUtils.getPlayerView().setListenTime(!UserManager.getInstance().isLogin());
            floatViedioUtils.getPlayerView().setForbidGestureScroll(true);
            floatViedioUtils.setBackValued(true);
            floatViedioUtils.setNetPrompt(new WoPlayerView.OnNetPrompt() {
                @Override
                public boolean onNetPrompt() {
                    return woKanLoginCallback != null ? woKanLoginCallback.getWokanCallBack(WoKanLoginCallback.ORDER_NET_PROMPT_SHOW) : false;
                }
            });

            floatViedioUtils.setPlayerAutoPlay(true).getPlayerView().hideControlPanl(false).setAutoPlay(true)
                    .hideHideTopBar(false).setTitle(wv.getTitle());
            floatViedioUtils.startPlay();
            mHandler.sendEmptyMessageDelayed(33, 200);
            // The player's own scroll listener is added next to autoPlayScrollListener, so both
            // receive every scroll of the list.
            recyclerView.addOnScrollListener(floatViedioUtils.getRecyclerScrollListener());
            recyclerView.addOnScrollListener(autoPlayScrollListener);
            floatViedioUtils.setOnInfoListener(this);
        } else {
            floatViedioUtils.getPlayerView().setTitle(wv.getTitle());
            floatViedioUtils.play(itemView.findViewById(R.id.item_wokan_img), wv.getDefinitions(), wv.getPlayedDefinitionPos());
            // Undoes a disable left by an ended trial, so the new item can be played.
            enablePlayer(true);
        }
        tempPlayingPos = position;
        // After a list load, the player is repositioned once, 500 ms later, when in portrait and
        // while the media view is showing.
        if (isRefreshShowed) {
            //根据视频可见状态进行更新
            JLog.e("will refresh video location");

            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isProtrai && floatViedioUtils != null) {
                        if (floatViedioUtils.getMediaView().getVisibility() == View.VISIBLE) {
                            floatViedioUtils.refreshVideoLocation();
                        }
                    }
                    isRefreshShowed = false;
                }
            }, 500);


        }
    }

    /**
     * A target at or above the first visible row is scrolled to directly. A visible target is
     * scrolled by its row's top so it aligns with the list top; for example, first row 3 and
     * target 5 use child 2. A target below the last visible row is scrolled to and the layout is
     * switched to stack from the end.
     */
    private void moveToPosition(int currentPos) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        JLog.e("----TOP--" + currentPos + "===" + firstItem + ":==" + lastItem);
        if (currentPos <= firstItem) {
            recyclerView.smoothScrollToPosition(currentPos);
        } else if (currentPos <= lastItem) {
            int top = recyclerView.getChildAt(currentPos - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(currentPos);
            layoutManager.setStackFromEnd(true);
        }
    }

    /**
     * Keeps the screen on while a video plays and clears that flag when playback stops playing.
     */
    private FloatViedioUtils.OnPlayingListener playingListener = new FloatViedioUtils.OnPlayingListener() {
        private boolean isStoped = true;

        @Override
        public void onChangedToPlaying() {
            isStoped = false;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (isAutoRotate && canAutoRotate() && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                //开启横竖屏切换
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }

        @Override
        public void onChangeToUnPlaying() {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onChangedToStop() {
        }

        @Override
        public boolean isStoped() {
            return false;
        }
    };

    @Override
    public void autoNext(View parentView, boolean isDown) {

    }

    @Override
    public boolean onScrollUp(View parentView, int layScroolY, int mediaH, float mediaY) {
        return false;
    }

    /**
     * Set by onInfo when the next item is not completely visible. The scroll listener plays it
     * once scrolling goes idle, then clears it.
     */
    private Integer nextPlayPos;

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        JLog.e("ondemand what:" + what + "  extra:" + extra);
        switch (what) {
            case 336:
                int pos = layoutManager.getPosition((View) floatViedioUtils.getParentView().getParent().getParent());
                JLog.e(" pos=" + pos);
                String s = "";
                if (canAutoPlay() && pos < adapter.getItemCount() - 1) {
                    s += "-";
                    int lc = layoutManager.findLastCompletelyVisibleItemPosition();
                    pos++;
                    if (lc < pos) {
                        floatViedioUtils.stopVideoView();
                        nextPlayPos = pos;
                        s += "smooth";
                        int firstItem = layoutManager.findFirstVisibleItemPosition();
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        if (pos <= firstItem) {
                            recyclerView.smoothScrollToPosition(pos);
                        } else if (pos <= lastItem) {
                            int top = recyclerView.getChildAt(pos - firstItem).getTop();
                            recyclerView.smoothScrollBy(0, top);
                        } else {
                            recyclerView.smoothScrollToPosition(pos);
                        }
                    } else {
                        callItemPlayClick(pos, 1);
                        s += "play";
                    }
                }
                JLog.e("complete pos:" + pos + " s:" + s);
                break;
        }

        return false;
    }

    @Override
    public void onRefresh() {
        getVideoList(true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onFullScreenClick() {
        boolean b = !UserManager.getInstance().isUnicoUser();//不是联通用户
        if (b) {
            toast(R.string.unicom_expediency);
        }
        return b;
    }

    @Override
    public long onPlayedTime(long timeMil) {
        long ca = ProvedLength - timeMil;
        if (ca <= 0) {
            enablePlayer(false);
            toast("试播结束,请登录后继续观看");
        }
        return ca;
    }

    private boolean canAutoRotate() {
        return false;
    }

    /**
     * Moves playback as the list scrolls. When the playing item's media is half out of view, it
     * stops and, for a slow drag, plays the neighbour in the scroll direction. When scrolling goes
     * idle, it plays a pending nextPlayPos, or the first or last completely visible item if the
     * player is hidden.
     */
    private RecyclerView.OnScrollListener autoPlayScrollListener = new RecyclerView.OnScrollListener() {


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (floatViedioUtils != null) {
                stateTemp = newState;
                switch (newState) {
                    // A drag start snapshots the first visible rows for the direction checks in
                    // onScrolled.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        requestFirst();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        firstV = -1;
                        firstC = -1;
                        int adding;
                        // The direction comes from the last onScrolled. A downward pull steps to
                        // earlier items (-1); anything else, including no scroll, steps forward
                        // (1).
                        if (isPullDown != null && isPullDown) {
                            adding = -1;
                        } else {
                            adding = 1;
                        }
                        // A pending next item from onInfo takes priority and is cleared even when
                        // auto play is no longer allowed.
                        if (nextPlayPos != null) {
                            if (canAutoPlay()) {
                                callItemPlayClick(nextPlayPos, adding);
                            }
                            nextPlayPos = null;
                        } else {
                            JLog.e("is pullDown=" + isPullDown + "  deal=" + shouldIDLEDeal);
                            // shouldIDLEDeal is set in onScrolled only when no switch happened
                            // during the scroll and auto play is allowed.
                            if (isPullDown != null && shouldIDLEDeal) {
                                if (isPullDown) {
                                    int fl = layoutManager.findLastCompletelyVisibleItemPosition();
                                    // A switch that already started during the scroll only needs
                                    // the player moved onto its new row. Otherwise, a hidden
                                    // player moves to the last fully visible row, if that row lies
                                    // above the remembered one.
                                    if (isNewPlayInScroll) {
                                        floatViedioUtils.refreshVideoLocation();
                                        isNewPlayInScroll = false;
                                    } else {
                                        if (floatViedioUtils.getMediaView().getVisibility() != View.VISIBLE &&
                                                (tempPlayingPos == null || fl < tempPlayingPos)) {
                                            callItemPlayClick(fl, -1);
                                        }
                                    }

                                } else {

                                    // Mirrors the downward case: with the player hidden, the first
                                    // fully visible row is played if it lies below the remembered
                                    // one.
                                    int fc = layoutManager.findFirstCompletelyVisibleItemPosition();
                                    if (isNewPlayInScroll) {
                                        floatViedioUtils.refreshVideoLocation();
                                        isNewPlayInScroll = false;
                                        JLog.e("m v:" + floatViedioUtils.getMediaView().getVisibility() + "  abs v:" + videoContainer.getVisibility());
                                    } else {
                                        if (floatViedioUtils.getMediaView().getVisibility() != View.VISIBLE && (tempPlayingPos == null ||
                                                fc > tempPlayingPos)) {
                                            callItemPlayClick(fc, 1);
                                        }
                                    }
                                }
                            }
                        }
                        // Both flags are reset per gesture, so the next scroll starts without a
                        // direction.
                        shouldIDLEDeal = false;
                        isPullDown = null;
                        break;
                }
            }
        }

        int firstC = -1;
        int firstV = -1;
        private boolean isPlayingOnFirst;
        // Null means no scroll event since the last idle; onScrolled then sets it from the sign of
        // dy.
        private Boolean isPullDown;
        private int stateTemp;
        private boolean isNewPlayInScroll;

        private void requestFirst() {
            firstC = layoutManager.findFirstCompletelyVisibleItemPosition();
            firstV = layoutManager.findFirstVisibleItemPosition();
            isPlayingOnFirst = tempPlayingPos != null && firstC == tempPlayingPos;
        }

        private boolean isPlayingPos(int pos) {
            return tempPlayingPos != null && pos == tempPlayingPos;
        }

        public int getStateTemp() {
            return stateTemp;
        }

        public boolean isStateScrolling() {
            return stateTemp == RecyclerView.SCROLL_STATE_SETTLING || stateTemp == RecyclerView.SCROLL_STATE_DRAGGING;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (floatViedioUtils != null) {
                boolean isDown = dy < 0;
                boolean isNotRequest = true;
                if (isPullDown != null) {
                    if (isDown && isPullDown != isDown) {
                        requestFirst();
                        isNotRequest = false;
                    }
                }
                int i;
                if (isDown) {
                    boolean bb = canAutoPlay();

                    // When the direction just changed or the player is hidden, nothing happens
                    // during the scroll; the idle handler decides, if auto play is allowed.
                    if (!isNotRequest || floatViedioUtils.getMediaView().getVisibility() != View.VISIBLE) {
                        i = 2120;
                        shouldIDLEDeal = bb;
                    } else {
                        i = 2101;
                        View media = floatViedioUtils.getMediaView();
                        // Stops when the media's centre is at or below the visible bottom. For
                        // example, with scrollY 0, list height 1000, media y 900 and height 300,
                        // the centre is at 1050, and 0 <= 1050 - 1000 stops it.
                        if (videoContainer.getScrollY() <= media.getY() + media.getHeight() / 2 - recyclerView.getHeight()) {
                            i = 2102;
                            floatViedioUtils.stopVideoView();
                            isNewPlayInScroll = false;

                            // A replacement starts only for slow drags, not flings, with dy above
                            // -20. The previous item is played, or the last visible one when no
                            // position is remembered.
                            if (bb && stateTemp != RecyclerView.SCROLL_STATE_SETTLING && dy > -20) {
                                if (tempPlayingPos != null) {
                                    i = 2103;
                                    callItemPlayClick(tempPlayingPos - 1, -1);
                                } else {
                                    i = 2104;
                                    callItemPlayClick(layoutManager.findLastVisibleItemPosition(), -1);
                                }

                                isNewPlayInScroll = true;
                            }
                        }
                        // The scroll itself handled the visible player, so the idle handler does
                        // nothing.
                        shouldIDLEDeal = false;
                    }
                } else {
                    i = 2200;
                    if (floatViedioUtils.getMediaView().getVisibility() == View.VISIBLE) {
                        i = 2201;
                        View media = floatViedioUtils.getMediaView();
                        boolean b = canAutoPlay();
                        // Stops once the media's centre reaches the container's scroll offset. For
                        // example, with scrollY 500, media y 300 and height 400, the centre is
                        // 500, which stops it; a slow drag (dy < 20) then plays the next item.
                        if (videoContainer.getScrollY() >= media.getY() + media.getHeight() / 2) {
                            i = 2202;
                            floatViedioUtils.stopVideoView();
                            isNewPlayInScroll = false;
                            JLog.e("tem play pos=" + tempPlayingPos + "  stateTemp=" + stateTemp + "  dy=" + dy);
                            if (b && stateTemp != RecyclerView.SCROLL_STATE_SETTLING && dy < 20) {
                                if (tempPlayingPos != null) {
                                    i = 2203;
                                    callItemPlayClick(tempPlayingPos + 1, 1);
                                } else {
                                    i = 2204;
                                    callItemPlayClick(layoutManager.findFirstCompletelyVisibleItemPosition(), 1);
                                }

                                isNewPlayInScroll = true;
                            }

                        }

                        shouldIDLEDeal = b;
                    } else {
                        shouldIDLEDeal = canAutoPlay();
                    }
                }

                // Remembered for the idle handler and for detecting a change of direction on the
                // next event.
                isPullDown = isDown;
                JLog.e("isDown=" + isDown + "  i=" + i);
            }
        }
    };

    private boolean shouldIDLEDeal;

    /**
     * 获取上方第一个 item Adapter的位置
     *
     * @return 位置
     */
    private int getCustomFirstItemPos() {
        int vi;
        if (layoutManager == null) {
            vi = -1;
        } else {
            vi = layoutManager.findFirstVisibleItemPosition();
            int vci = layoutManager.findLastCompletelyVisibleItemPosition();
            if (vi != vci) {
                if (vi < 0) {
                    vi = vci;
                } else {
                    RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(vi);
                    if (vh != null) {
                        float h = vh.itemView.getHeight();
                        JLog.e("vi=" + vi + "  vci=" + vci + "  height" + h);
                        if (vh.itemView.getY() + h > h / 2f) {
                            return vi;
                        }
                    }
                    vi = vci;
                }
            }
        }
        return vi;
    }

    /**
     * Disabling pauses playback, blocks touch, hides the controls and shows the internal listen
     * layout. Enabling reverses these settings but does not resume playback.
     */
    protected void enablePlayer(boolean enable) {
        if (floatViedioUtils != null) {
            boolean z = !enable;
            if (z) {
                floatViedioUtils.pausePlay();
            }
            floatViedioUtils.getPlayerView().setPlayEnable(enable);
            floatViedioUtils.getPlayerView().setShowInternalListenLay(z);
            floatViedioUtils.forbidTouch(z);
            floatViedioUtils.getPlayerView().hideControlPanl(z);
        }
    }

    @Override
    public boolean OnAutoLoadMore(BaseRecylerAdapter<WoVideo, ?> adapter, List<WoVideo> datas) {
        getVideoList(false);
        return true;
    }

    @Override
    public void onLoginChanged() {
        super.onLoginChanged();
        getVideoList(true);
    }
}
