/*
 * Set-top box detail screen showing two horizontal lists, play history and collections, each
 * loaded with a reset request when the view is created. getTvHistory and getTvCollection each
 * allow one request in flight, guarded by a flag that onEnd clears. Each picks an offset (0 on
 * reset or with no adapter, else the adapter's item count) and hands the reset flag to its
 * callback. Reset results go to resetHistories or resetCollect, which build the adapter and list
 * on the first non-empty data, then replace or append. Header taps open the full history or
 * collection screens, and row taps open the item's on-demand intent.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoCollect;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.CollectsActivity;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.adapter.HorListDataAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.ITimeshowListData;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.IntervalDecoration;
import com.torvevo.pandatv.utils.TypeUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 机顶盒详情页面
 */
@ContentView(R.layout.fragment_stbdetail)
public class STBDetailFragment extends BaseBindFragment{
    @ViewInject(R.id.mine_collect_list)
    private RecyclerView collection_rv;
    @ViewInject(R.id.mine_history_list)
    private RecyclerView history_rv;
    @ViewInject(R.id.mine_right_history)
    private CustomFontTextView historyNum;
    @ViewInject(R.id.mine_right_collect)
    private CustomFontTextView collectNum;
    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int bottomBtnReset(int mode, Button toOn) {
        return 0;
    }

 @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The old adapters and decoration belong to the previous view's RecyclerViews; clearing
        // them makes the reset loads build fresh ones and attach the decoration once to the new
        // history list.
        historyAdapter = null;
        collectAdapter = null;
        decoration = null;
        getTvHistory(true);
        getTvCollection(true);
    }
    @Event({R.id.stb_detail_lay_history,R.id.stb_detail_lay_collect})
    private void rightClick(View v){
        switch (v.getId()){
            case R.id.stb_detail_lay_history:
                Intent in0= new Intent(getActivity(),HistoriesActivity.class);
                in0.putExtra("history","sd");
                startActivity(in0);
                break;
            case R.id.stb_detail_lay_collect:
                Intent in= new Intent(getActivity(), CollectsActivity.class);
                in.putExtra("collection","sb");
                startActivity(in);
                break;

        }


    }

    public final int LIMIT_COLLECTS         = 20;                              // 收藏加载数
    public final int LIMIT_HISTORIES         = 20;                              // 历史记录加载数
    private int collectOffset;
    private int historyOffset;
    /**
     * In-flight flags: a call made while the same list's request is pending is ignored, not
     * queued.
     */
    private boolean isRequestCollect;
    private boolean isRequestHistory;
    private IntervalDecoration decoration;
    private HorListDataAdapter<WoCollect> collectAdapter;
    private HorListDataAdapter<WoHistory> historyAdapter;
    private void getTvHistory(final boolean isReset){
        if(!isRequestHistory){
            isRequestHistory = true;
            // Example: not resetting with 20 history rows loaded gives historyOffset 20, which
            // resetHistories later uses to choose append over replace.
            if(isReset || historyAdapter == null){
                historyOffset = 0;
            } else {
                historyOffset = historyAdapter.getItemCount();
            }
            NetUtils.getInstance().getAdapter().getTvPlayHistories(UserManager.getInstance().getToken(),new AbsPageNetCallback<WoHistory>(isReset,TypeUtils.getWoHistoryListType()){
                @Override
                public void onSuc(NetResponseObjectArray<WoHistory> response) {
                    // The boolean read from obj is the reset flag given when this callback was
                    // created.
                    boolean isReset = (boolean) obj;
                    if( isReset){
                        // Null response data is passed as a null list.
                        resetHistories(response.getData() == null ? null : response.getData().getList());
                    }else{
                        // The append path expects historyAdapter to exist already.
                        if(response.getData() != null) historyAdapter.addDatas(response.getData().getList());
                        historyAdapter.setLoadingMore(false);
                    }
                    // The header shows the size of this page, or 0 when no list came back, not a
                    // server total.
                    int count = 0;
                    if(response.getData() != null && response.getData().getList() != null) {
                        count = response.getData().getList().size();
                    }
                    historyNum.setText(count+"个");
                }

                @Override
                public void onError(Throwable ex, String errorMsg, int netCode) {
                    super.onError(ex, errorMsg, netCode);
                }

                @Override
                public void onEnd() {
                    // Clearing the flag lets the next history request go out.
                    isRequestHistory = false;
                }
            });
        }
    }
    private void getTvCollection(final boolean isReset){
        if(!isRequestCollect){
            isRequestCollect = true;
            // Example: 20 collections loaded without reset give offset 20, so the request asks for
            // up to 20 items from position 20.
            if(isReset || collectAdapter == null){
                collectOffset = 0;
            } else {
                collectOffset = collectAdapter.getItemCount();
            }
            NetUtils.getInstance().getAdapter().getCollectionList(UserManager.getInstance().getToken(), 1, collectOffset, LIMIT_COLLECTS,new AbsPageNetCallback<WoCollect>(isReset,TypeUtils.getWoVideoListType()){
                @Override
                public void onSuc(NetResponseObjectArray<WoCollect> response) {
                    boolean isReset = (boolean) obj;
                        if(isReset){
                            resetCollect(response.getData().getList());
                        }else{
                            collectAdapter.addDatas(response.getData().getList());
                            collectAdapter.setLoadingMore(false);
                        }

                    // The header count uses the response's total rather than the page size.
                    collectNum.setText(response.getTotal()+"个");
                }

                @Override
                public void onEnd() {
                    isRequestCollect = false;
                }
            });
        }
    }

    /**
     * A null or empty list changes nothing; otherwise the first list creates the adapter, layout
     * manager and decoration, and later lists replace or append depending on historyOffset.
     */
    public void resetHistories(List<WoHistory> list) {
        if(DatasUtils.isListValued(list)){
            if(historyAdapter == null){
                historyAdapter = new HorListDataAdapter<>(getContext(), list);
                historyAdapter.setItemInternalClick(new OnItemInternalClick() {

                    @Override
                    public void onItemInternalClick(View itemView, View view, int position) {
                        // The row's item is cast to ITimeshowListData to build the intent; a null
                        // intent starts nothing.
                        Intent intent = DatasUtils.getOnDemandIntentByListData(getContext(), (ITimeshowListData) historyAdapter.getItem(position), true);
                        if(intent != null){
                            getContext().startActivity(intent);
                        }
                    }
                });
                history_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Adds the spacing decoration only if none exists yet, so rebuilding does not
                // stack gaps.
                getDecoration();
                history_rv.setItemAnimator(new DefaultItemAnimator());
                history_rv.setAdapter(historyAdapter);
            } else if(historyOffset == 0){
                historyAdapter.setData(list);
            } else {
                historyAdapter.addDatas(list);
            }
        }
    }
    /**
     * Same replace-or-append rule as resetHistories, keyed on collectOffset.
     */
    private void resetCollect(List<WoCollect> list) {
        if(DatasUtils.isListValued(list)){
            if(collectAdapter == null){
                collectAdapter = new HorListDataAdapter<>(getContext(), list);
                collectAdapter.setItemInternalClick(new OnItemInternalClick() {

                    @Override
                    public void onItemInternalClick(View itemView, View view, int position) {
                        Intent intent = DatasUtils.getOnDemandIntentByListData(getContext(), (ITimeshowListData) collectAdapter.getItem(position), true);
                        if(intent != null){
                            getContext().startActivity(intent);
                        }
                    }
                });
                collection_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // The collection list gets its own local decoration, added only when its adapter
                // is created, which is once per view.
                IntervalDecoration decoration = null;
                if ( 0 != 0) {
                    int intervalHor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
                    decoration.setInterval(intervalHor, 0);
                } else {
                    int intervalHor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
                    decoration =new IntervalDecoration(intervalHor, 0);
                    collection_rv.addItemDecoration(decoration);
                }
                collection_rv.setItemAnimator(new DefaultItemAnimator());
                collection_rv.setAdapter(collectAdapter);
            } else if(collectOffset == 0){
                collectAdapter.setData(list);
            } else {
                collectAdapter.addDatas(list);
            }
        }
    }
    /**
     * The first call creates the decoration and attaches it to the history list; later calls only
     * reset its horizontal interval from collection_margin_hor.
     */
    private void getDecoration() {
        if(decoration != null){
            int intervalHor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
            decoration.setInterval(intervalHor,  0);
        } else {
            int intervalHor = getResources().getDimensionPixelOffset(R.dimen.collection_margin_hor);
            decoration = new IntervalDecoration(intervalHor, 0);
            history_rv.addItemDecoration(decoration);
        }
    }

}
