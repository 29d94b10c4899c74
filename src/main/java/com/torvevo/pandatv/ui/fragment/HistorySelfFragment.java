/*
 * Lists the viewing history in a pull-to-refresh list that pages 20 items at a time and supports
 * an edit mode for deleting selected entries. Pages are requested from HistoriesGetHelper with an
 * offset, and results come back through onHistoriesGet into setData. setData creates the adapter
 * on the first page and then replaces or appends. In edit mode, selections update the delete label
 * and the delete button opens the shared confirmation dialog. Confirming calls dell, which deletes
 * over the network when a user is logged in and from the local cache otherwise. After a successful
 * delete it notifies the IFragmentCallBack with a message whose what is 0.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.ui.adapter.HistoriesAdapter;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.IFragmentCallBack;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.HistoriesGetHelper;
import com.torvevo.pandatv.utils.HistoryCacheUtil;
import com.torvevo.pandatv.utils.UserManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_history_self)
public class HistorySelfFragment extends HasEditFragment implements View.OnClickListener,
        CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener,
        OnItemInternalCheckChangedListener, HistoriesGetHelper.OnHistoriesGetCallBack {


    @ViewInject(R.id.can_content_view)
    private RecyclerView recyclerView;

    @ViewInject(R.id.history_self_refresh)
    private CanRefreshLayout refreshLayout;

    @ViewInject(R.id.histories_bottom_lay_edit)
    private ViewGroup layBottomEdit;

    @ViewInject(R.id.history_lay_empty)
    private ViewGroup layEmpty;

    @ViewInject(R.id.histories_btn_del)
    private CustomFontTextView btnDelete;

    /**
     * A format string that receives the current selection count for the delete button label.
     */
    private String delString;
    /**
     * Guards against a second delete starting while one is still in progress. whenDelFinish resets
     * it, and so does cancelling the dialog.
     */
    private boolean isDelling;
    /**
     * The page size. A page shorter than this marks the end of the data.
     */
    private final int Limit_Local = 20;
    /**
     * This class's own editing flag, read by the overridden isEditing instead of the parent's
     * field.
     */
    private boolean isEditing;
    private HistoriesAdapter<WoHistory> adapter = null;
    private HistoriesGetHelper historiesGetHelper;
    private IFragmentCallBack callBack;
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            JLog.e("adapter data changed");
            layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    public HistorySelfFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentCallBack) {
            callBack = (IFragmentCallBack) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historiesGetHelper = new HistoriesGetHelper(this);
        delString = getString(R.string.delete_num);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // layEmpty has to be injected already, which happens in super.onCreateView, because the
        // empty-state layout is inflated into it. Tapping the empty view sets result 1 and
        // finishes the activity.
        View v = View.inflate(getContext(), R.layout.empty_histories, layEmpty);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // The listeners are set first so that the automatic refresh reaches onRefresh and loads
        // from offset 0.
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
        getHistories(0);
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of items already shown. For example, after two full pages
        // the request is for offset 40 with a limit of 20.
        getHistories(adapter.getItemCount());
    }

    @Override
    public boolean onShowing() {
        // Keeps the bottom delete bar in step with the edit state each time the fragment is shown.
        boolean editing = isEditing();
        if (editing) {
            layBottomEdit.setVisibility(View.VISIBLE);
        } else {
            layBottomEdit.setVisibility(View.GONE);
        }
        return editing;
    }

    @Override
    public boolean onViewClick(View btn, int action, int i2) {
        // Returns false only for the OK action. Any other action also resets isDelling.
        boolean isDeleteAction = action == AlertDialogFragment.VIEW_ITEM_OK;
        if (isDeleteAction) {
            dell();
        } else if (isDelling) {
            isDelling = false;
        }
        return !isDeleteAction;
    }

    @Event({R.id.histories_btn_del, R.id.histories_btn_check_all})
    private void bottomClick(View v) {
        int btnId = v.getId();
        JLog.e("bottom click " + btnId + "   all " + R.id.histories_btn_check_all);
        if (btnId == R.id.histories_btn_check_all) {
            adapter.selectAll();
            btnDelete.setText(String.format(delString, adapter.getSelectorCount()));
        } else if (btnId == R.id.histories_btn_del) {
            if (adapter.getSelectorCount() > 0) {
                showAler();
            }
        }
    }

    /**
     * The method is synchronized and checks isDelling, so only one delete runs at a time. The
     * selection is read before the delete path is chosen.
     */
    private synchronized void dell() {
        if (!isDelling) {
            isDelling = true;
            final List<WoHistory> list = adapter.getSelectorsValues();
            if (UserManager.getInstance().isLogin()) {
                delNetHistories(list);
            } else {
                HistoryCacheUtil.delByObj(list);
                adapter.delSelectors();
                if (callBack != null) {
                    // A message with what set to 0 tells the host that entries were removed.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    callBack.onFragmentCallback(msg);
                }
                whenDelFinish();
                layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void whenDelFinish() {
        // The dialog is dismissed only when it is resumed, but isDelling is cleared in either
        // case.
        if (alertDialogFragment.isResumed()) {
            alertDialogFragment.dismiss();
        }
        isDelling = false;
    }

    private void delNetHistories(final List<WoHistory> list) {
        historiesGetHelper.delNetHistories(list, new HistoriesGetHelper.OnHistoriesDelCallBack() {
            @Override
            public void onHistoriesDel(int status) {
                // Status 1 means the server-side delete succeeded. Only then are the selected
                // items removed from the adapter, and when a callback is set, from the local cache
                // too.
                if (status == 1) {
                    adapter.delSelectors();
                    if (callBack != null) {
                        HistoryCacheUtil.delByObj(list);
                        Message msg = Message.obtain();
                        msg.what = 0;
                        callBack.onFragmentCallback(msg);
                    }
                    whenDelFinish();
                    layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    toast("删除失败");
                }
            }
        });

    }

    public void setCallBack(IFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    protected synchronized void getHistories(final int offset) {
        historiesGetHelper.getHistories(offset, Limit_Local);
    }

    protected void getDBHistories(final int offset) {
        // Reads a page from the local cache. Offset 0 replaces the list, and any other offset
        // appends to it.
        HistoryCacheUtil.getHistoryList(offset, Limit_Local, new DBUtils.DBListAsyncCallBack<WoHistory>() {
            @Override
            public void findListInDB(List<WoHistory> result) {
                JLog.e("db get result is " + result);
                setData(result, offset == 0);
                refreshLayout.refreshComplete();
            }
        });
    }

    private void getNetHistories(int offset) {
    }

    private void setData(List<WoHistory> list, boolean isReset) {
        // The first result sets up the layout manager and creates the adapter with this fragment
        // as its check listener. Later results replace or append.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new HistoriesAdapter<>(getContext(), list);
            adapter.setItemInternalCheckChangedListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            if (isReset) {
                adapter.setData(list);
            } else {
                adapter.addDatas(list);
            }
        }
        layEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Load-more stays on only after a full page. For example, 20 items keeps it on, while 13
        // items or a null list turns it off.
        refreshLayout.setLoadMoreEnabled(!(list == null || list.size() < Limit_Local));
    }


    @Override
    public boolean isEditing() {
        return isEditing;
    }

    @Override
    public void setEditing(boolean editing) {
        // Nothing happens when the state does not change. Entering edit mode turns off
        // pull-to-refresh and shows the delete bar, and the label is formatted with the adapter's
        // current selection count.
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
        return (adapter != null && adapter.getItemCount() > 0);
    }

    @Override
    public boolean canEditing() {
        return true;
    }

    @Override
    public void onItemInternalCheckedChanged(View itemView, View checkable, int pos,
                                             boolean checked) {
        // Any change to a checkbox reformats the delete label with the new selection count.
        btnDelete.setText(String.format(delString, adapter.getSelectorCount()));
    }

    @Override
    public void onHistoriesGet(List<WoHistory> list, int offset, boolean isNetError) {
        boolean isReset = (offset == 0);

        // A network error with an empty result leaves the shown data unchanged. Any other result
        // is applied, with offset 0 replacing the list. The refresh indicator is stopped either
        // way.
        if (DatasUtils.isListValued(list) || !isNetError) {
            setData(list, isReset);
        }
        refreshLayout.refreshComplete();
    }
}
