/*
 * Shows a video list in a bottom sheet dialog and keeps it sized to the sheet's peek height. Data
 * arrives in one of two ways: setWoList stores a list and marks it new, so the next resetView
 * binds it, while reload binds it at once. Binding goes through resetData, which first sets up the
 * layout manager and decoration in initRecycel and then creates or refreshes one AnthologyAdapter.
 * Item clicks are passed through a fixed inner listener to whichever OnItemInternalClick is
 * current.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoList;
import com.torvevo.pandatv.beans.WoVideoShort;
import com.torvevo.pandatv.ui.adapter.AnthologyAdapter;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.IntervalDecoration;
import com.torvevo.pandatv.utils.DensityUtil;

public class DemandListFragment extends BaseBottomSheetFrag {

    private View cancelView;
    private CustomFontTextView title;
    private RecyclerView recyclerView;
    /**
     * Starts true so that the first resetView after the initView pass still applies the peek
     * height.
     */
    private boolean heightChanged = true;
    /**
     * Set by initView and cleared by the next resetView, so that resetView skips one height reset
     * right after the views are built.
     */
    private boolean haseCallInitView;
    private AnthologyAdapter adapter;
    /**
     * Holds the view type the adapter was last given. -1 means no adapter has been created yet.
     */
    private int adapterType = -1;
    private RecyclerView.ItemDecoration itemDecoration;
    private boolean isNewList;
    private OnItemInternalClick onItemClick;
    /**
     * Given to the adapter once, but it reads onItemClick on every click, so a listener set or
     * cleared later still takes effect.
     */
    private OnItemInternalClick itemInternalClick = new OnItemInternalClick() {
        @Override
        public void onItemInternalClick(View itemView, View view, int position) {
            if (onItemClick != null) {
                onItemClick.onItemInternalClick(itemView, view, position);
            }
        }
    };
    private WoList woList;
    private String selectId;
    private boolean isAnthologied;

    public DemandListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the click interface becomes the listener. setOnItemClick can
        // replace it later, and onDestroy clears it.
        if (context instanceof OnItemInternalClick) {
            onItemClick = (OnItemInternalClick) context;
        }
    }

    @Override
    public void onDestroy() {
        this.onItemClick = null;
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    protected BottomSheetDialog creatBottomSheetDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext(),
                R.style.DemandBottomSheetStyle);
    }

    @Override
    protected void onRootViewGlobalLayout(int rootWith, int rootHeght) {
        // Posted rather than run inline so the layout params change after the current layout pass.
        // For example, a measured height of 900 against a peek height of 600 queues a resize to
        // 600.
        if (rootHeght != getPeekHight()) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    resetHeight(getPeekHight());
                }
            });
        }
    }

    @Override
    public void initView() {
        haseCallInitView = true;
        title = (CustomFontTextView) rootView.findViewById(R.id.demand_list_fg_title);
        cancelView = rootView.findViewById(R.id.demand_list_fg_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close(true);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.demand_list_fg_list);
        JLog.e("root parent:" + rootView.getParent());
    }

    @Override
    public DemandListFragment setPeekHeight(int peekHeight) {
        // Compared before super stores the new value. Setting 600 when 600 is already stored gives
        // false, so resetView will not resize again.
        heightChanged = peekHeight != this.peekHeight;
        super.setPeekHeight(peekHeight);
        return this;
    }

    @Override
    public void resetView() {
        // On the first call after initView the height reset is skipped. On later calls the root is
        // resized only when setPeekHeight recorded a change.
        if (!haseCallInitView) {
            if (heightChanged) {
                resetHeight(getPeekHight());
            }
        } else {
            haseCallInitView = false;
        }

        // A list marked new by setWoList is bound once and the flag is cleared even when the list
        // is null, so later resetView calls do not rebind.
        if (isNewList) {
            if (woList != null) {
                resetData();
            }
            isNewList = false;
        }
    }

    public DemandListFragment setAnthologied(boolean anthologied) {
        isAnthologied = anthologied;
        return this;
    }

    public DemandListFragment setOnItemClick(OnItemInternalClick onItemClick) {
        this.onItemClick = onItemClick;
        return this;
    }

    public DemandListFragment setSelectId(String selectId) {
        this.selectId = selectId;
        return this;
    }

    /**
     * Returns null until resetData has created the adapter.
     */
    public WoVideoShort getItemm(int postion) {
        return adapter != null ? adapter.getItem(postion) : null;
    }

    private void resetData() {
        // Must run before the adapter is attached so the layout manager already matches the list's
        // show type.
        initRecycel();
        int type = getAdapterTypeByShowType(woList.getShowType());
        if (adapter == null) {
            adapter = new AnthologyAdapter(getContext(), woList.getVideos());
            adapter.setViewType(type);
            adapter.setPlaylist(true);
            adapter.setItemInternalClick(itemInternalClick);
            adapter.setSelectedId(selectId);
            adapterType = type;
            recyclerView.setAdapter(adapter);
        } else {
            // Reuses the same adapter and changes its view type only when it differs. For example,
            // going from showType 1 to 2 switches the adapter type from 1 to 4.
            if (type != adapterType) {
                adapter.setViewType(type);
                adapterType = type;
            }
            adapter.setSelectedId(selectId);
            adapter.setData(woList.getVideos());
        }
    }

    public void reload(WoList list) {
        woList = list;
        // A null list is stored but not bound, so the views keep the previous data.
        if (list != null) {
            resetData();
        }
    }

    private int getAdapterTypeByShowType(int showType) {
        // Maps the list's show type to an adapter view type: 1 gives 1, 2 gives 4, and any other
        // value, including 0, gives 0.
        int type;
        switch (showType) {
            case 1:
                type = 1;
                break;
            case 2:
                type = 4;
                break;
            default:
                type = 0;
        }
        return type;
    }

    private void initRecycel() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Uses the raw show type, not the mapped adapter type. Only showType 0 gets the 5-column
        // grid; for example, showType 3 gets a vertical list while its adapter type is 0.
        int type = woList.getShowType();
        if (lm == null) {
            if (type == 0) {
                // The grid uses an IntervalDecoration built with 0 and 7dp converted to pixels.
                lm = new GridLayoutManager(getContext(), 5);
                itemDecoration = new IntervalDecoration(0,  DensityUtil.dip2px(getContext(),7));
            } else {
                lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            }
            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setLayoutManager(lm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            // An existing manager is replaced only when its kind does not match the show type. An
            // IntervalDecoration that is already present is kept when switching back to the grid.
            if (type == 0) {
                if (!(lm instanceof GridLayoutManager)) {
                    if (!(itemDecoration instanceof IntervalDecoration)) {
                        if (itemDecoration != null) {
                            recyclerView.removeItemDecoration(itemDecoration);
                        }
                        itemDecoration = new IntervalDecoration(0,DensityUtil.dip2px(getContext(),7));
                        recyclerView.addItemDecoration(itemDecoration);
                    }
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
                }
            } else {
                // Leaving the grid removes its spacing decoration and drops the reference, so a
                // later switch back to the grid adds a fresh one.
                if (lm instanceof GridLayoutManager) {
                    if (itemDecoration != null) {
                        recyclerView.removeItemDecoration(itemDecoration);
                        itemDecoration = null;
                    }
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.VERTICAL, false));
                }
            }
        }
    }

    public void setWoList(WoList woList, boolean isNewList) {
        // Only stores the list. Binding waits for resetView when isNewList is true.
        this.woList = woList;
        this.isNewList = isNewList;
    }

    private void resetHeight(int height) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.height = height;
        rootView.setLayoutParams(lp);
        rootView.requestLayout();
        // Cleared here so resetView does not resize again until setPeekHeight reports a new value.
        heightChanged = false;
    }
}
