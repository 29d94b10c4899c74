/*
 * Shows the logged-in user's TV collection list in a pull-to-refresh RecyclerView, with an
 * empty-state view that offers to bind a box. A refresh calls getCollection, which always asks
 * getTVCollection for offset 0. The network callback hands the list to setData, which builds the
 * adapter on the first call and afterwards replaces or appends items, then updates the empty view
 * and load-more. Edit mode passes its flag to the adapter and turns refresh off. Returning from
 * the bind screen with RESULT_CODE reloads the list.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.adapter.HistoriesAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.IFragmentCallBack;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_history_self_tv)
public class CollectTVFragment extends HasEditFragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Page size sent with each request; setData turns load-more on only when a response holds at
     * least this many items, so 20 items turn it on and 19 turn it off.
     */
    private final int Limit_Local = 20;



    @ViewInject(R.id.can_content_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.history_lay_empty)
    private ViewGroup layEmpty;
    @ViewInject(R.id.history_self_refresh)
    private CanRefreshLayout refreshLayout;

    private HistoriesAdapter<WoCollect> adapter;
    private IFragmentCallBack callBack;
    private String delString;
    private boolean isEditing;
    /**
     * Request code used when starting STBActivity; onActivityResult reloads only when this code
     * comes back together with RESULT_CODE.
     */
    public static final int REQUEST_CODE = 6;
    public static final int RESULT_CODE = 8;


    public  CollectTVFragment(){

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is taken from the host only when it implements IFragmentCallBack; otherwise
        // it stays unset unless setCallBack is called.
        if(context instanceof IFragmentCallBack) {
            this.callBack = (IFragmentCallBack) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delString = getString(R.string.delete_num);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, View.inflate attaches the empty layout to layEmpty and returns
        // layEmpty itself, so v is the empty container the views below are looked up in.
        final View v =  View.inflate(getContext(), R.layout.empty_histories_tv, layEmpty);
        v.findViewById(R.id.empty_histories_btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), STBActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // When a box is already bound, the bind prompt is hidden and only the empty message shows.
        if(UserManager.getInstance().hasBindBox()) {
            v.findViewById(R.id.empty_histories_lay_bind).setVisibility(View.GONE);
        }

        CustomFontTextView bind_content = (CustomFontTextView) v.findViewById(R.id.empty_histories_around);
        CustomFontTextView no_collection= (CustomFontTextView) v.findViewById(R.id.empty_history_no);
        bind_content.setText(getString(R.string.bind_box_collection_see));
        no_collection.setText(getString(R.string.no_collect));
        Drawable drawable= getResources().getDrawable(R.drawable.icon_collection_null);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // intrinsic minimum first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        no_collection.setCompoundDrawables(drawable, null, null, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping this text runs onClick, which returns result 1 to the host activity and closes
        // it.
        view.findViewById(R.id.empty_histories_around).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Starts the first load through onRefresh, so the list fills without a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        getActivity().setResult(1);
        getActivity().finish();
    }


    @Override
    public boolean onShowing() {
       return false;
    }

    public void setCallBack(IFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    // Always reloads from the first page, whatever offset is passed.
    protected void getCollection(final int offset){
        getTVCollection(0);
    }

    protected void getTVCollection(final int offset){
        if(UserManager.getInstance().isLogin()) {
            // Sends the token, the offset and Limit_Local; the callback parses the reply as a list
            // of WoCollect using the type from TypeUtils.
            NetUtils.getInstance().getAdapter().getCollectionList(UserManager.getInstance().getToken(),1,offset, Limit_Local, new AbsPageNetCallback<WoCollect>(TypeUtils.getWoVideoListType()) {
                @Override
                public void onSuc(NetResponseObjectArray<WoCollect> w) {
                    // A null response and an empty list both reach setData with null, which clears
                    // the list on refresh and turns load-more off.
                    if(w!=null&&DatasUtils.isListValued(w.getData().getList())) {
                        setData(w.getData().getList(), offset == 0);
                    }else{
                        setData(null,offset==0);
                    }
                }

                @Override
                public void onError(Throwable ex, String errorMsg, int netCode) {
                    super.onError(ex, errorMsg, netCode);
                    // Ends the refresh spinner on failure so it does not keep spinning.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }

                @Override
                public void onEnd() {
                    // Offset 0 means a refresh, so the refresh animation is ended; any other
                    // offset ends the load-more animation.
                    if (offset == 0)
                        refreshLayout.refreshComplete();
                    else
                        refreshLayout.loadMoreComplete();
                }
            });
        }else {
            // When no one is logged in, no request is sent; the empty state is shown and any
            // running refresh is stopped.
            layEmpty.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        getCollection(0);
    }

    @Override
    public void onLoadMore() {
    }

    private void setData(List<WoCollect> datas, boolean isRefresh){
        // On the first call the adapter is built straight from datas, which may be null, and
        // isRefresh is ignored; later calls replace the items on refresh and append them
        // otherwise.
        if(adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            adapter = new HistoriesAdapter<WoCollect>(getContext(), datas).setTv(true);
            recyclerView.setAdapter(adapter);
        }else{
            if(isRefresh) {
                adapter.setData(datas);
            }else{
                adapter.addDatas(datas);
            }
        }

        // The empty view follows the adapter's item count, so an append to a non-empty list keeps
        // it hidden.
        layEmpty.setVisibility(adapter.getItemCount()==0?View.VISIBLE:View.GONE);
        refreshLayout.setLoadMoreEnabled(datas!=null&&datas.size() >= Limit_Local);
    }



    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void setEditing(boolean editing) {
        // Does nothing when the state is unchanged, so repeated calls do not toggle the refresh
        // layout.
        if(isEditing()!=editing) {
            this.isEditing = editing;
            if(adapter!=null){
                adapter.setEdting(editing);
            }

            if(editing){
                // Pull-to-refresh is blocked while editing and turned back on when editing ends.
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshEnabled(false);

            }else{
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshEnabled(true);
            }
        }
    }

    @Override
    public boolean hasValuedData() {
        // Stays false until the first response has created the adapter.
        return adapter!=null&&adapter.getItemCount()>0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_CODE) {
            getCollection(0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            JLog.e("adapter data changed");
            layEmpty.setVisibility(adapter.getItemCount()==0?View.VISIBLE:View.GONE);
        }
    };
}
