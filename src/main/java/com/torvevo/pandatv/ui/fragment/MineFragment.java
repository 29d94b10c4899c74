/*
 * Shows the "mine" tab: the user's name and avatar, the watch-history and collection rows, the
 * set-top-box binding label and the campus entry. refreshData runs on resume, when the fragment is
 * shown again and on login change. It fills the header from UserManager, fetches collections
 * through NetUtils when logged in and visible, and asks HistoriesGetHelper for histories, which
 * come back through onHistoriesGet. Each row gets its horizontal HorListDataAdapter on the first
 * non-empty page, and load-more requests use the adapter's item count as the next offset. Login
 * and logout events are passed to the host as LoginCallBack messages.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseMainFragment;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.AgreementActivity;
import com.torvevo.pandatv.ui.activity.CollectsActivity;
import com.torvevo.pandatv.ui.activity.H5ShowActivity;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.activity.OnDemandPlayActivity;
import com.torvevo.pandatv.ui.activity.PersonalInformationActivity;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.activity.SettingsActivity;
import com.torvevo.pandatv.ui.adapter.BaseRecylerAdapter;
import com.torvevo.pandatv.ui.adapter.HorListDataAdapter;
import com.torvevo.pandatv.ui.adapter.IAutoLoadMore;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.GlideCircleTransform;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.IntervalDecoration;
import com.torvevo.pandatv.utils.GlideUtil;
import com.torvevo.pandatv.utils.HistoriesGetHelper;
import com.torvevo.pandatv.utils.HistoryCacheUtil;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;
import com.torvevo.pandatv.utils.Utils;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseMainFragment implements HistoriesGetHelper.OnHistoriesGetCallBack {
    /**
     * Page opened in H5ShowActivity from the campus row, passed as the "ex_play__id" extra with
     * the campus title.
     */
    private final String CampusUrl = "http://app.campus-portal.example/tv/event/HD_WQX/";
    /**
     * Message.what values sent through LoginCallBack: LOGINN asks the host to start login,
     * LOGINOUT reports that the user is no longer logged in after returning from the profile
     * screen.
     */
    public static final int LOGINN = 1;
    public static final int LOGINOUT = 2;
    public static final String LOGIN = "fragment_login";
    /**
     * Request code for PersonalInformationActivity, checked in onActivityResult.
     */
    public static final int REQUEST = 3;

    @ViewInject(R.id.mine_user_name)
    private CustomFontTextView userName;
    @ViewInject(R.id.mine_user_icon)
    private ImageView avatar;
    @ViewInject(R.id.mine_right_history)
    private CustomFontTextView historyNum;
    @ViewInject(R.id.mine_right_collect)
    private CustomFontTextView collectNum;
    @ViewInject(R.id.mine_right_school)
    private CustomFontTextView campusUser;
    @ViewInject(R.id.mine_right_stb)
    private CustomFontTextView stb;

    @ViewInject(R.id.mine_history_list)
    private RecyclerView historyRecycler;
    @ViewInject(R.id.mine_collect_list)
    private RecyclerView collectRecycler;

    /**
     * Each row has two alternative headers: a plain title shown while the row is empty, and a
     * header with the list shown once it has items; resetHistories, resetCollect and getHistory
     * switch between them.
     */
    @ViewInject(R.id.mine_item_collect)
    private ViewGroup layCollectTitle;
    @ViewInject(R.id.mine_item_history)
    private ViewGroup layHistoryTitle;
    @ViewInject(R.id.mine_item_collect_signed)
    private ViewGroup layCollectTitleList;
    @ViewInject(R.id.mine_item_history_sign)
    private ViewGroup layHistoryTitleList;
    private View mineView;

    /**
     * Built by resetHistories/resetCollect on the first non-empty page and null until then; later
     * pages reuse the same adapter.
     */
    private HorListDataAdapter<WoHistory> historyAdapter;
    private HorListDataAdapter<WoCollect> collectAdapter;
    /**
     * Set before a request starts and cleared when it finishes (onHistoriesGet or the collection
     * callback's onEnd); while set, further getHistories/getCollects calls return at once.
     */
    private boolean isRequestCollect;
    private boolean isRequestHistory;
    private LoginCallBack loginCallBack;
    private HistoriesGetHelper historiesGetHelper;
    /**
     * Page size; a history page with at least this many items leaves load-more enabled.
     */
    public final int LIMIT_HISTORIES = 20;
    public final int LIMIT_COLLECTS = 20;
    /**
     * Offset of the latest history request: 0 for a reset, otherwise the adapter's item count at
     * request time; resetHistories and getHistory use it to choose between replacing and
     * appending.
     */
    private int historyOffset;
    private int collectOffset;
    /**
     * Spacing decoration for the history list, added once by getDecoration and only resized on
     * later refreshes, so repeated refreshes don't stack decorations.
     */
    private IntervalDecoration decoration;

    /**
     * A tap on a row item opens the player with that item's id, series id and video type.
     */
    private OnItemInternalClick historyItemInternalClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            WoHistory wh = historyAdapter.getItem(position);
            skipToPlay(wh.getId(), wh.getSid(), wh.getVideoType());
        }
    };
    private OnItemInternalClick collectItemInternalClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            WoCollect wc = collectAdapter.getItem(position);
            skipToPlay(wc.getId(), wc.getSId(), wc.getVideoType());
        }
    };

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public MineFragment setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper reports back to this fragment, so onHistoriesGet receives every history page
        // it delivers.
        historiesGetHelper = new HistoriesGetHelper(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so refreshData can invalidate the whole screen after updating it.
        mineView = view;
        stb.setText(getString(R.string.unbind_info));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in other screens (profile, collections,
        // history, box binding) appear on return.
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments hidden and shown by a transaction don't get onResume, so data is reloaded here
        // when the fragment becomes visible again.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onLoginChanged() {
        super.onLoginChanged();
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHistoriesGet(List<WoHistory> list, int offset, boolean isNetError) {
        if (offset == 0) {
            resetHistories(list);
        } else {
            historyAdapter.addDatas(list);
            historyAdapter.setLoadingMore(false);
        }
        if (DatasUtils.isListValued(list)) {
            historyAdapter.setHasMore(list.size() >= LIMIT_HISTORIES);
        }else if (!isNetError && historyAdapter != null) {
            historyAdapter.setHasMore(false);
        }
        // The count shown is the helper's total, not the size of the list received.
        historyNum.setText(historiesGetHelper.getTotal() + "个");
        isRequestHistory = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user logged out on the profile screen, the host is told with LOGINOUT.
        if (requestCode == REQUEST) {
            if (!UserManager.getInstance().isLogin()) {
                if (loginCallBack != null) {
                    Message message = new Message();
                    message.what = LOGINOUT;
                    loginCallBack.onLoginCallBackMsg(message);
                }
            }
        }
    }

    /**
     * xUtils binds clicks on these ids to this method through the annotation.
     */
    @Event({R.id.mine_item_school, R.id.mine_item_stb, R.id.mine_item_setting})
    private void itemClick(View view) {
        switch (view.getId()) {
            case R.id.mine_item_school:
                Intent schoolIntent = new Intent(getContext(), H5ShowActivity.class);
                schoolIntent.putExtra("ex_play__id", CampusUrl);
                schoolIntent.putExtra("ex_title", getString(R.string.unschool_expediency));
                startActivity(schoolIntent);
                break;
            case R.id.mine_item_stb:
                Intent stbIntent = new Intent(getContext(), STBActivity.class);
                startActivity(stbIntent);
                break;
            case R.id.mine_item_setting:
                Intent intent = new Intent(getContext(), SettingsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Logged-in users open the profile for a result so a logout there is seen in onActivityResult;
     * others trigger a login request.
     */
    @Event({R.id.mine_noLogin, R.id.mine_user_icon})
    private void userClick(View view) {
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), PersonalInformationActivity.class);
            startActivityForResult(intent, REQUEST);
        } else {
            login();
        }
    }

    @Event({R.id.mine_item_history, R.id.mine_item_history_sign})
    private void historyClick(View view) {
        Intent intent = new Intent(getContext(), HistoriesActivity.class);
        // Started through the activity, so the result goes to the host activity's
        // onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, HistoriesActivity.REQUEST_CODE);
    }

    @Event({R.id.mine_item_collect, R.id.mine_item_collect_signed})
    private void collectClick(View view) {
        // Collections need a login; the history screen opens either way.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getContext(), CollectsActivity.class);
            getActivity().startActivityForResult(intent, CollectsActivity.REQUEST_CODE);
        } else {
            login();
        }
    }

    @Event({R.id.item_agrement})
    private void agreementClick(View view) {
        Intent intent = new Intent(getContext(), AgreementActivity.class);
        startActivity(intent);
    }

    /**
     * With no callback registered, a login request does nothing.
     */
    private void login() {
        if (loginCallBack != null) {
            Message message = new Message();
            message.what = LOGINN;
            loginCallBack.onLoginCallBackMsg(message);
        }
    }

    private void refreshData() {
        if (UserManager.getInstance().isLogin()) {
            String name = UserManager.getInstance().getUser().getNickname();

            if (TextUtils.isEmpty(name)) {
                // A missing nickname becomes a string resource plus a random number from 0 to 9998
                // (Math.random() of 0.5 gives 4999). It is written back to the user object so
                // later refreshes show the same name.
                name = getString(R.string.name__) + (int) (Math.random() * 9999);
                UserManager.getInstance().getUser().setNickname(name);
            }
            userName.setText(name);
            // Collections are fetched only while the fragment is visible to the user.
            if (getUserVisibleHint()) {
                getCollects(true);
            }
            // The avatar is looked for as "<uid>.jpg" in an icon directory that
            // Utils.getImgCacheDir derives from the "avatar" folder of the external cache. If no
            // file exists, the image view keeps whatever it showed before.
            File avatarDir = new File(getActivity().getExternalCacheDir(), "avatar");
            File iconDir = Utils.getImgCacheDir(avatarDir, "icons");

            File iconFile = new File(iconDir, UserManager.getInstance().getUser().getUid() + ".jpg");
            JLog.e("rrr icon " + iconFile);
            if (iconFile.exists())
                GlideUtil.getGlid(getContext(), iconFile.getAbsolutePath()).transform(new GlideCircleTransform(getContext())).into(avatar);
        } else {
            // Logged out, so the name, avatar and collections go back to their defaults.
            userName.setText(getString(R.string.login_soon));
            avatar.setImageResource(R.drawable.mine_user_def);
            // Passing null hides the collection list and shows the plain header.
            resetCollect(null);
            collectNum.setText("0个");
        }

        // The box label reflects the current binding on every refresh, replacing the default set
        // in onViewCreated.
        if (UserManager.getInstance().hasBindBox()) {
            stb.setText(getString(R.string.binded));
        } else {
            stb.setText(getString(R.string.unbind_info));
        }

        // The campus label is shown only for campus users.
        campusUser.setVisibility(UserManager.getInstance().isCampusUser() ? View.VISIBLE : View.GONE);

        // The spacing decoration is set up before histories are requested.
        getDecoration();
        // Histories are requested whether or not the user is logged in.
        getHistories(true);

        mineView.invalidate();
    }

    private void setUserName() {

    }

    private void showLogin() {

    }

    /**
     * On a non-empty list, shows the list header, then either builds the adapter (horizontal
     * layout, click and load-more listeners) or replaces or appends data according to
     * historyOffset. On an empty or null list, only the plain header is shown again and the
     * adapter keeps its old data.
     */
    public void resetHistories(List<WoHistory> list) {
        if (DatasUtils.isListValued(list)) {
            if (layHistoryTitleList.getVisibility() == View.GONE) {
                layHistoryTitleList.setVisibility(View.VISIBLE);
                layHistoryTitle.setVisibility(View.GONE);
            }
            if (historyAdapter == null) {
                historyAdapter = new HorListDataAdapter<>(getContext(), list);
                historyAdapter.setItemInternalClick(historyItemInternalClick);
                historyAdapter.setLoadMoreListener(historyLoadMore);
                historyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                historyRecycler.setItemAnimator(new DefaultItemAnimator());
                historyRecycler.setAdapter(historyAdapter);
            } else {
                if (historyOffset == 0) {
                    historyAdapter.setData(list);
                } else {
                    historyAdapter.addDatas(list);
                }
            }
        } else {
            layHistoryTitle.setVisibility(View.VISIBLE);
            layHistoryTitleList.setVisibility(View.GONE);
        }
    }

    /**
     * Works like resetHistories for collections; refreshData calls it with null on logout to hide
     * the row.
     */
    private void resetCollect(List<WoCollect> list) {
        if (DatasUtils.isListValued(list)) {
            if (layCollectTitleList.getVisibility() == View.GONE) {
                layCollectTitleList.setVisibility(View.VISIBLE);
                layCollectTitle.setVisibility(View.GONE);
            }
            if (collectAdapter == null) {
                collectAdapter = new HorListDataAdapter<>(getContext(), list);
                collectAdapter.setItemInternalClick(collectItemInternalClick);
                collectAdapter.setLoadMoreListener(collectLoadMore);
                collectRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                IntervalDecoration decoration = null;
                if (decoration != null) {
                    int hor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
                    decoration.setInterval(hor, 0);
                } else {
                    // The collection spacing decoration is added only in the branch that builds
                    // the adapter, which happens once.
                    int hor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
                    decoration = new IntervalDecoration(hor, 0);
                    collectRecycler.addItemDecoration(decoration);
                }
                collectRecycler.setItemAnimator(new DefaultItemAnimator());
                collectRecycler.setAdapter(collectAdapter);
            } else {
                if (collectOffset == 0) {
                    collectAdapter.setData(list);
                } else {
                    collectAdapter.addDatas(list);
                }
            }
        } else {
            layCollectTitle.setVisibility(View.VISIBLE);
            layCollectTitleList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens OnDemandPlayActivity with the item id and video type; the series id extra is added
     * only when it is non-empty.
     */
    private void skipToPlay(String id, String sid, int videoType) {
        Intent intent = new Intent(getContext(), OnDemandPlayActivity.class);
        intent.putExtra("ex_play__id", id);
        intent.putExtra("ex_video__type", videoType);
        if (!TextUtils.isEmpty(sid)) {
            intent.putExtra("ex_play_sid", sid);
        }
        startActivity(intent);
    }

    /**
     * synchronized plus the isRequestCollect flag let only one collection request run at a time. A
     * reset asks for offset 0; load-more asks from the current item count, e.g. 20 loaded gives
     * offset 20.
     */
    private synchronized void getCollects(boolean isReset) {
        if (isRequestCollect) return;
        int offset = 0;
        isRequestCollect = true;
        if (!isReset && collectAdapter != null) {
            offset = collectAdapter.getItemCount();
        } else offset = 0;
        NetUtils.getInstance().getAdapter().getCollectionList(UserManager.getInstance().getToken(), 0,
                offset, LIMIT_COLLECTS, new AbsPageNetCallback<WoCollect>(TypeUtils.getWoVideoListType()) {
                    @Override
                    public void onSuc(NetResponseObjectArray<WoCollect> response) {
                        // A reset goes through resetCollect, which may build the adapter;
                        // load-more appends and ends the loading state.
                        if (isReset) {
                            resetCollect(response.getData().getList());
                        } else {
                            collectAdapter.addDatas(response.getData().getList());
                            collectAdapter.setLoadingMore(false);
                        }
                        if (collectAdapter != null) {
                            // More pages exist while the loaded count is below the server total:
                            // 20 of 45 gives true, 45 of 45 gives false.
                            collectAdapter.setHasMore(collectAdapter.getItemCount() < response.getTotal());
                        }
                        collectNum.setText(response.getTotal() + "个");
                    }

                    @Override
                    public void onEnd() {
                        // Clearing the flag here lets the next getCollects call through.
                        isRequestCollect = false;
                    }
                });
    }

    /**
     * Same guard as getCollects. The offset is kept in historyOffset so resetHistories can tell a
     * first page from a later one, and the result arrives in onHistoriesGet.
     */
    public synchronized void getHistories(boolean isReset) {
        if (isRequestHistory) return;
        isRequestHistory = true;
        if (!isReset && historyAdapter != null) {
            historyOffset = historyAdapter.getItemCount();
        } else historyOffset = 0;
        historiesGetHelper.getHistories(historyOffset, LIMIT_HISTORIES);
    }

    /**
     * On the first call the decoration is created and added to historyRecycler; on later calls the
     * margin dimension is read again and applied to the same instance.
     */
    private void  getDecoration(){
        if (decoration != null) {
            int hor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
            decoration.setInterval(hor, 0);
        } else {
            int hor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
            decoration = new IntervalDecoration(hor, 0);
            historyRecycler.addItemDecoration(decoration);
        }
    }

    /**
     * Reads a page of histories from the local cache through HistoryCacheUtil, starting at the
     * adapter's item count. It then toggles the headers and fills or builds the adapter the way
     * resetHistories does, before updating the count and clearing the flag.
     */
    private void getHistory() {
        if (isRequestHistory) return;
        isRequestHistory = true;
        if (historyAdapter != null) {
            historyOffset = historyAdapter.getItemCount();
        }
        HistoryCacheUtil.getHistoryList(historyOffset, new DBUtils.DBListAsyncCallBack<WoHistory>() {
            @Override
            public void findListInDB(List<WoHistory> result) {
                DatasUtils.isListValued(result);
                if (DatasUtils.isListValued(result)) {
                    if (layHistoryTitleList.getVisibility() == View.GONE) {
                        layHistoryTitleList.setVisibility(View.VISIBLE);
                        layHistoryTitle.setVisibility(View.GONE);
                    }
                    if (result.size() < LIMIT_HISTORIES) {

                    }
                    if (historyAdapter == null) {
                        historyAdapter = new HorListDataAdapter<WoHistory>(getContext(), result);
                        historyAdapter.setItemInternalClick(historyItemInternalClick);
                        historyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        historyRecycler.setItemAnimator(new DefaultItemAnimator());
                        historyRecycler.setAdapter(historyAdapter);
                    } else {
                        if (historyOffset == 0) {
                            historyAdapter.setData(result);
                        } else {
                            historyAdapter.addDatas(result);
                        }
                    }
                } else {
                    layHistoryTitle.setVisibility(View.VISIBLE);
                    layHistoryTitleList.setVisibility(View.GONE);
                }
                historyNum.setText(historiesGetHelper.getTotal() + "个");
                isRequestHistory = false;
            }
        });
    }

    /**
     * The adapter calls these when the list nears its end; each asks for the next page from the
     * current item count.
     */
    private IAutoLoadMore historyLoadMore = new IAutoLoadMore<WoHistory>() {
        @Override
        public boolean OnAutoLoadMore(BaseRecylerAdapter<WoHistory, ?> adapter, List<WoHistory> datas) {
            getHistories(false);
            return true;
        }
    };
    private IAutoLoadMore collectLoadMore = new IAutoLoadMore<WoCollect>() {
        @Override
        public boolean OnAutoLoadMore(BaseRecylerAdapter<WoCollect, ?> adapter, List<WoCollect> datas) {
            getCollects(false);
            return true;
        }
    };

    /**
     * Implemented by the host; msg.what is LOGINN or LOGINOUT.
     */
    public interface LoginCallBack {
        void onLoginCallBackMsg(Message msg);
    }
}
