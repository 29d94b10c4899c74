/*
 * Lists the user's collected videos with pull-to-refresh and an edit mode for bulk deletion.
 * onViewCreated starts an automatic refresh that calls getCollects with offset 0; the paged reply
 * goes to setData, which creates the HistoriesAdapter or replaces or appends its rows, and turns
 * load-more on only for a full page. In edit mode the bottom bar offers select-all and delete;
 * delete asks for confirmation, and OK in onViewClick runs dell, which turns the selected ids into
 * JSON off the main thread and sends them to removeCollects. isDelling, shared by dell,
 * onViewClick and onDelFinish, keeps a second deletion from starting while one runs.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.Gson;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.HistoriesAdapter;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.IFragmentCallBack;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.ResultAsyncTask;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**收藏列表*/
@ContentView(R.layout.fragment_history_self)
public class CollectSelfFragment extends HasEditFragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, OnItemInternalCheckChangedListener {

    @ViewInject(R.id.can_content_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.history_lay_empty)
    private ViewGroup layEmpty;

    @ViewInject(R.id.history_self_refresh)
    private CanRefreshLayout refreshLayout;

    @ViewInject(R.id.histories_bottom_lay_edit)
    private ViewGroup layBottomEdit;

    @ViewInject(R.id.histories_btn_del)
    private CustomFontTextView btnDelete;

    private HistoriesAdapter<WoCollect> adapter;

    private boolean isEditing;
    /**
     * True from the start of dell until onDelFinish, or until the confirm dialog is answered with
     * anything but OK.
     */
    private boolean isDelling;

    private String delString;
    /**
     * Page size: each request asks for 20 items, and a reply with at least 20 enables load-more.
     */
    private final int Limit_Local=20;
    private IFragmentCallBack callBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity implementing IFragmentCallBack is notified after deletions; setCallBack
        // can replace it.
        if(context instanceof IFragmentCallBack){
            callBack=(IFragmentCallBack)context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delString =getString(R.string.delete_num);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null root, View.inflate attaches the empty layout to layEmpty and returns
        // layEmpty itself, so the click listener below covers the whole empty area.
        View v = View.inflate(getContext(), R.layout.empty_histories, layEmpty);
        CustomFontTextView no_collection = (CustomFontTextView) v.findViewById(R.id.empty_histories_no_collection);
        no_collection.setText(getString(R.string.no_collect));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_collection_null);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        no_collection.setCompoundDrawables(drawable, null, null, null);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 1 goes back to the launching activity before it closes; onClick does
                // the same for the empty_histories_around view.
                getActivity().setResult(1);
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.empty_histories_around).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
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
    public void onRefresh() {
        // Offset 0 makes setData replace the rows and onEnd finish the refresh indicator rather
        // than load-more.
        getCollects(0);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean onShowing() {
        // Re-syncs the bottom edit bar with the editing flag each time the page shows, and reports
        // that flag.
        boolean editing = isEditing();
        if (editing) {
            layBottomEdit.setVisibility(View.VISIBLE);
        } else {
            layBottomEdit.setVisibility(View.GONE);
        }
        return editing;
    }

    @Override
    public boolean onViewClick(View view, int viewItem, int mode) {
        // 12: 确认删除
        boolean re = viewItem == AlertDialogFragment.VIEW_ITEM_OK;
        // Any other button ends a pending deletion state. Returns false for OK and true otherwise;
        // after OK the dialog is dismissed by onDelFinish once the request ends.
        if (re) {
            dell();
        } else if (isDelling) {
            isDelling = false;
        }
        return !re;
    }

    @Event({R.id.histories_btn_check_all, R.id.histories_btn_del})
    private void bottomClick(View viewClick) {
        int id = viewClick.getId();
        JLog.e("bottom click "+id+"   all "+R.id.histories_btn_check_all);
        if (id == R.id.histories_btn_check_all) {
            adapter.selectAll();
            btnDelete.setText(String.format(delString, adapter.getSelectorCount()));
        } else if (id == R.id.histories_btn_del && adapter.getSelectorCount() > 0) {
            showAler();
        }
    }

    /**
     * synchronized plus the isDelling check let only one deletion start until onDelFinish clears
     * the flag.
     */
    private synchronized void dell() {
        if (!isDelling) {
            isDelling = true;
            new ResultAsyncTask<String>() {
                @Override
                protected String doInBackground(Void... params) {
                    List<String> idList = adapter.getSelectorsIdValues();
                    if (DatasUtils.isListValued(idList)) {
                        // Example: selected ids a and b become the string ["a","b"]; with no
                        // selection null is returned and onPostExecute ends without a request.
                        return new Gson().toJson(idList);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String list) {
                    if (TextUtils.isEmpty(list)) {
                        onDelFinish();
                    } else {
                        delNetCollects(list);
                    }
                }
            }.ex();
        }
    }

    private void delNetCollects(String list) {
        JLog.e("---LIST--" + list);
        NetUtils.getInstance().getAdapter().removeCollects(UserManager.getInstance().getToken(), list, new AbsNetCallBack<Object>(String.class) {
            @Override
            public void onSuc(Object s) {
                // Rows are removed locally only after the server accepts the deletion; the host
                // then receives a Message with what 0, and the empty view follows the remaining
                // count.
                adapter.delSelectors();
                if(callBack!=null){
                    Message msg=Message.obtain();
                    msg.what=0;
                    callBack.onFragmentCallback(msg);
                }
                layEmpty.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onEnd() {
                // Closes the confirm dialog and clears isDelling so the next deletion can start.
                onDelFinish();
            }
        });
    }

    private void onDelFinish() {
        if (alertDialogFragment.isResumed()) {
            alertDialogFragment.dismiss();
        }
        isDelling = false;
    }
    public void setCallBack(IFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    protected void getHistories(final int offset) {
        getCollects(offset);
    }

    protected void getCollects(final int offset){
        // The second argument is fixed at 0 and the page size is Limit_Local; offset 0 marks the
        // reply as a reset.
        NetUtils.getInstance().getAdapter().getCollectionList(UserManager.getInstance().getToken(),0, offset, Limit_Local, new AbsPageNetCallback<WoCollect>(TypeUtils.getWoVideoListType()) {
            @Override
            public void onSuc(NetResponseObjectArray<WoCollect> whs) {
                setData(whs.getData().getList(), whs.getTotal(), offset == 0);
            }

            @Override
            public void onEnd() {
                // Offset 0 came from pull-to-refresh and any other offset from load-more, so the
                // matching indicator is stopped.
                if(offset==0){
                    refreshLayout.refreshComplete();
                }else{
                    refreshLayout.loadMoreComplete();
                }
            }
        });
    }

    private void setData(List<WoCollect> list, int total, boolean isReset) {
        // The first reply creates the layout manager and adapter and registers this fragment for
        // row check changes; later replies replace rows on a reset and append them otherwise.
        if (this.adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            this.adapter = new HistoriesAdapter<>(getContext(), list);
            this.adapter.setItemInternalCheckChangedListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            if (isReset) {
                this.adapter.setData(list);
            } else {
                this.adapter.addDatas(list);
            }
        }
        layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Example: 20 items returned keeps load-more on, 12 turns it off, and a null list turns it
        // off too.
        refreshLayout.setLoadMoreEnabled(list!=null && list.size() >= Limit_Local);
    }


    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void setEditing(boolean editing) {
        // Only a real change of state touches the views; while editing, pull-to-refresh is off and
        // the delete label shows the current selection count.
        if (isEditing() != editing) {
            isEditing = editing;
            if (adapter != null) {
                adapter.setEdting(editing);
            }
            if (editing) {
                refreshLayout.setEnabled(false);
                refreshLayout.setRefreshEnabled(false);
                layBottomEdit.setVisibility(View.VISIBLE);
                btnDelete.setText(String.format(delString, adapter.getSelectorCount()));
            } else {
                refreshLayout.setEnabled(true);
                refreshLayout.setRefreshEnabled(true);
                layBottomEdit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean hasValuedData() {
        // True only once an adapter exists with at least one row.
        return adapter != null && adapter.getItemCount() > 0;
    }

    @Override
    public void onItemInternalCheckedChanged(View itemView, View checkable, int pos, boolean checked) {
        // Each check toggle rewrites the delete label with the new selection count through the
        // delete_num format.
        btnDelete.setText(String.format(delString, adapter.getSelectorCount()));
    }

    /**
     * Shows the empty view whenever the adapter reports a full data change and has no rows, and
     * hides it otherwise.
     */
    private RecyclerView.AdapterDataObserver observer=new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            JLog.e("adapter data changed");
            layEmpty.setVisibility(adapter.getItemCount()==0?View.VISIBLE:View.GONE);
        }

    };
}
