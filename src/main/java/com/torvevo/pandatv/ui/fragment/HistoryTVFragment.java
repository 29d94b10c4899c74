/*
 * Shows the logged-in user's TV play history in a pull-to-refresh list, with an empty-state panel
 * that offers to bind a set-top box or to go browse instead. Once the view exists an automatic
 * refresh calls getHistories(0), which goes to getTVHistories; that sends the user token and
 * passes the returned list, or null, to setData. setData builds the RecyclerView adapter on its
 * first call and then replaces or appends rows. It also sets the empty panel from the adapter's
 * item count and enables load-more from the page size. Coming back from the binding screen with
 * RESULT_CODE reloads the list from offset 0.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.adapter.HistoriesAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.IFragmentCallBack;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_history_self_tv)
public class HistoryTVFragment extends HasEditFragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener{
    /**
     * Request code for the binding screen; onActivityResult reloads only when this code comes back
     * together with RESULT_CODE.
     */
    public static final int REQUEST_CODE = 6;
    public static final int RESULT_CODE = 8;

    @ViewInject(R.id.history_lay_empty)
    private ViewGroup layEmpty;
    @ViewInject(R.id.can_content_view)
    private RecyclerView recyclerView;
    @ViewInject(R.id.history_self_refresh)
    private CanRefreshLayout refreshLayout;
    private HistoriesAdapter<WoHistory> adapter;

    private IFragmentCallBack callBack;

    /**
     * Page-size threshold for load-more: a page of 20 or more items enables it, so 20 items turns
     * it on and 19 turns it off.
     */
    private final int Limit_Net = 20;

    public HistoryTVFragment() {
        //Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is taken from the host only when the host implements the interface;
        // otherwise it stays null unless setCallBack supplies one.
        if (context instanceof IFragmentCallBack) {
            callBack = (IFragmentCallBack) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString needs the fragment to be attached, so the label is read here rather than in
        // the field declaration.
        delString = getString(R.string.delete_num);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A non-null root is passed, so the empty-state layout is attached inside layEmpty and its
        // buttons are found through the returned view.
        View v = View.inflate(getContext(), R.layout.empty_histories_tv, layEmpty);
        v.findViewById(R.id.empty_histories_btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), STBActivity.class);
                // The result arrives in onActivityResult, which reloads only when the binding
                // screen returns RESULT_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // The bind prompt is hidden when a box is already bound; this is checked only once, when
        // the view is created.
        if (UserManager.getInstance().hasBindBox()) {
            v.findViewById(R.id.empty_histories_lay_bind).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.empty_histories_around).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Both listeners are registered before the automatic refresh is requested, so the first
        // load goes through onRefresh.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The explore button in the empty state hands control back to the host: it sets result 1
        // and closes the activity.
        getActivity().setResult(1);
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always reloads from the start, so the list is replaced rather than
        // extended.
        getHistories(0);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onShowing() {
        return false;
    }

    public void setCallBack(IFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    protected void getHistories(int offset) {
        getTVHistories(offset);
    }

    private String delString;
    protected void getTVHistories(int offset) {
        // When the user is logged out no request is sent; the empty panel is shown and any running
        // refresh spinner is stopped.
        if (UserManager.getInstance().isLogin()) {
            NetUtils.getInstance().getAdapter().getTvPlayHistories(UserManager.getInstance().getToken(),
                    new AbsPageNetCallback<WoHistory>(TypeUtils.getWoHistoryListType()) {
                        @Override
                        public void onSuc(NetResponseObjectArray<WoHistory> w) {
                            // A missing response, missing data, or an empty list are all passed on
                            // as setData(null, true), an empty reset.
                            if (w != null && w.getData() != null && DatasUtils.isListValued(w.getData().getList())) {
                                setData(w.getData().getList(), true);
                            } else {
                                setData(null, true);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, String errorMsg, int netCode) {
                            super.onError(ex, errorMsg, netCode);
                            // The spinner is stopped only if it is still running; onEnd also calls
                            // refreshComplete.
                            if (refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
                        }

                        @Override
                        public void onEnd() {
                            refreshLayout.refreshComplete();
                        }
                    });
        } else {
            layEmpty.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()) refreshLayout.refreshComplete();
        }
    }

    /**
     * On the first call the adapter is created seeded with the list, and isReset is not checked;
     * later calls replace the rows when isReset is true and append otherwise.
     */
    private void setData(List<WoHistory> list, boolean isReset) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new HistoriesAdapter<WoHistory>(getContext(), list).setTv(true);
            recyclerView.setAdapter(adapter);
        } else {
            if (isReset) adapter.setData(list);
            else adapter.addDatas(list);
        }
        // The empty panel follows the adapter's total count, not the incoming list, so appending
        // an empty page to rows already shown keeps the list visible.
        layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Load-more depends on the size of this page alone: 20 rows enable it, while null or 5
        // rows disable it.
        refreshLayout.setLoadMoreEnabled(list != null && list.size() >= Limit_Net);
    }

    @Override
    public boolean isEditing() {
        return false;
    }

    @Override
    public void setEditing(boolean b) {

    }

    @Override
    public boolean hasValuedData() {
        // Returns false before the first successful load and whenever the adapter has no rows.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload runs only for the binding request returning RESULT_CODE; any other result is
        // left to the superclass.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) getHistories(0);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Observer that sets the empty panel again from the adapter's item count after every data
     * change.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            JLog.e("adapter data changed");
            layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };
}
