/*
 * Lists the videos of one column, filtered by tab strips that are built from conditions the server
 * supplies, with paged load-more. onCreate reads the column id and fetches the conditions. Each
 * non-empty category becomes a tab strip whose selection is kept in params. Every tab change, and
 * the first load, calls doSearch, which turns params and the paging offset into a request map. The
 * response callback switches the grid between 3 and 2 columns according to the returned showType,
 * keeps one shared spacing decoration in step, and passes the list to setDatas. searchSeq lets an
 * older response be dropped once a newer search has started.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.beans.FilterItem;
import com.torvevo.pandatv.beans.WoFilter;
import com.torvevo.pandatv.beans.WoVideoFilterResult;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.AbsPageNetCallback;
import com.torvevo.pandatv.http.NetResponseObjectArray;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.adapter.FilterResultAdapter;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.ui.widget.CategoryTabStrip;
import com.torvevo.pandatv.ui.widget.IntervalDecoration;
import com.torvevo.pandatv.utils.TypeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_all_videos)
public class AllVideosActivity extends BaseActivity implements OnItemInternalClick, CanRefreshLayout.OnLoadMoreListener {
    @ViewInject(R.id.all_lay_screening_conditions)
    private LinearLayout vFilter;
    @ViewInject(R.id.can_content_view)
    private RecyclerView rlFilterList;
    @ViewInject(R.id.all_refresh)
    private CanRefreshLayout refreshLayout;

    ArrayList<String[]> list = new ArrayList<>();
    private boolean isLoadingMore ;
    /**
     * Holds the current selection for each category shown, with "" meaning no filter. Keys exist
     * only for categories the server returned.
     */
    private HashMap<String, Object> params = new HashMap<>();
    private String[] ids = new String[4];
    /**
     * Offset sent as "index". It is 0 for a fresh search and equals the adapter's item count for
     * load-more.
     */
    private int start = 0;
    /**
     * doSearch reads only this field to choose the page size. The callback declares its own local
     * showType, so this field is not updated there.
     */
    private int showType = 0;
    private GridLayoutManager resultLayoutManager;
    private IntervalDecoration decoration;

    /**
     * Both page sizes are 18, so the size sent is 18 in either mode.
     */
    private static final int PAGE_SIZE_VERTICAL = 18;
    private static final int PAGE_SIZE_HORIZONTAL = 18;
    private int columnId;
    /**
     * Bumped by every new search; a response is applied only while its search is still current.
     */
    private int searchSeq = 0;
    /**
     * The showType last applied to the list. The initial -1 matches neither mode, so the first
     * response always installs a layout manager.
     */
    private int tempLayoutMode = -1;

    /**
     * 垂直
     */
    public static final int VERTICAL = 1;
    /**
     * 水平
     */
    public static final int HORIZONTAL = 0;
    private FilterResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils title = new TitleUtils(this);
        title.setTitle(R.string.title_filter);
        // -1 is the fallback when the extra is missing, and the screen closes without making any
        // request.
        columnId = getIntent().getIntExtra("columnId", -1);
        if (columnId == -1) {
            toast("栏目错误");
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initData() {
        getFilterData();
    }

    private void getFilterData() {
        // The first search starts only after the conditions arrive, so params already holds "" for
        // every category shown.
        NetUtils.getInstance().getAdapter().getVideoFilterConditions(columnId, new AbsNetCallBack<WoFilter>(WoFilter.class) {
            @Override
            public void onSuc(WoFilter woFilter) {
                setFilterData(woFilter);
                doSearch(false);
            }
        });
    }


    private void setFilterData(WoFilter filter) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each of the four blocks follows this pattern. A null or empty category gets no strip, so
        // its key is never added to params and never sent.
        if (filter.getType() != null && !filter.getType().isEmpty()) {
            final ArrayList<FilterItem> items = filter.getType();
            final View v = inflater.inflate(R.layout.item_filter_video_type, null);
            CategoryTabStrip tabStrip = (CategoryTabStrip) v.findViewById(R.id.cts_filter_video_type);
            tabStrip.setVaule(items);
            // Seeds the category as unfiltered before the user picks anything.
            params.put("type", "");
            tabStrip.setOnItemClickListener(new CategoryTabStrip.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // Choosing the item named "全部" clears this filter back to "" rather than
                    // sending that name.
                    if ("全部".equals(items.get(pos).getName())) {
                        params.put("type", "");
                    } else {
                        params.put("type", items.get(pos).getName());
                    }
                    // A tab change always starts a fresh search from index 0 and bumps searchSeq,
                    // so pages still in flight for the old filter are discarded.
                    doSearch(false);


                }
            });
            vFilter.addView(v);
        }
        if (filter.getRegion() != null && !filter.getRegion().isEmpty()) {
            final ArrayList<FilterItem> items = filter.getRegion();
            final View v = inflater.inflate(R.layout.item_filter_video_type, null);
            CategoryTabStrip tabStrip = (CategoryTabStrip) v.findViewById(R.id.cts_filter_video_type);
            tabStrip.setVaule(items);
            params.put("region", "");
            tabStrip.setOnItemClickListener(new CategoryTabStrip.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    if ("全部".equals(items.get(pos).getName())) {
                        params.put("region", "");
                    } else {
                        params.put("region", items.get(pos).getName());
                    }
                    doSearch(false);

                }
            });
            vFilter.addView(v);
        }


        if (filter.getYear() != null && !filter.getYear().isEmpty()) {
            final ArrayList<FilterItem> items = filter.getYear();
            final View v = inflater.inflate(R.layout.item_filter_video_type, null);
            CategoryTabStrip tabStrip = (CategoryTabStrip) v.findViewById(R.id.cts_filter_video_type);
            tabStrip.setVaule(items);
            params.put("year", "");
            tabStrip.setOnItemClickListener(new CategoryTabStrip.OnItemClickListener() {
                @Override
                public void onClick(int pos) {

                    if ("全部".equals(items.get(pos).getName())) {
                        params.put("year", "");
                    } else {
                        params.put("year", items.get(pos).getName());
                    }
                    doSearch(false);

                }
            });
            vFilter.addView(v);

        }
        if (filter.getSort() != null && !filter.getSort().isEmpty()) {
            final ArrayList<FilterItem> items = filter.getSort();
            final View v = inflater.inflate(R.layout.item_filter_video_type, null);
            CategoryTabStrip tabStrip = (CategoryTabStrip) v.findViewById(R.id.cts_filter_video_type);
            tabStrip.setVaule(items);
            params.put("sort", "");
            tabStrip.setOnItemClickListener(new CategoryTabStrip.OnItemClickListener() {
                @Override
                public void onClick(int pos) {

                    if ("全部".equals(items.get(pos).getName())) {
                        params.put("sort", "");
                    } else {
                        params.put("sort", items.get(pos).getName());
                    }
                    doSearch(false);

                }
            });
            vFilter.addView(v);
        }
    }

    /**
     * Sets the right margin to the left margin minus the horizontal item spacing, clamped at 0.
     * For example, left 20 with spacing 8 gives right 12, while spacing 30 gives 0.
     */
    private void setFilterRightMagin(int horDecoration) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rlFilterList.getLayoutParams();
        JLog.e("magin left " + mlp.leftMargin + "  right " + mlp.rightMargin);
        mlp.rightMargin = mlp.leftMargin - horDecoration;
        if (mlp.rightMargin < 0) {
            mlp.rightMargin = 0;
        }
        rlFilterList.setLayoutParams(mlp);
    }

    /**
     * The first response creates the adapter. Later ones replace its data on a fresh search or
     * append on load-more.
     */
    private void setDatas(List<WoVideoFilterResult> datas, int showType, boolean isLoadMore) {
        if (adapter == null) {
            adapter = new FilterResultAdapter(this, datas, showType);
            adapter.setDefaultItemInternalClick(this);
            rlFilterList.setAdapter(adapter);
        } else {
            if (isLoadMore) {
                adapter.addDatas(datas, showType);
            } else {
                adapter.setDatas(datas, showType);
            }
            // Load-more stays enabled only after a full page: 18 results enable it, while 12 or
            // none disable it. This runs only once the adapter exists, so the first response
            // leaves the setting unchanged.
            refreshLayout.setLoadMoreEnabled(DatasUtils.isListValued(datas) && datas.size() >= getGettingSize(showType));
        }
    }

    /**
     * Returns 18 whatever showType is passed, matching both page-size constants.
     */
    public int getGettingSize(int showType) {
        return PAGE_SIZE_HORIZONTAL;
    }

    private void doSearch(final boolean isLoadMore) {
        Map<String, Object> map = new HashMap<>();
        map.put("columnId", columnId);
        // After two full pages the adapter holds 36 items, so the next request sends index 36.
        // Without an adapter the offset falls back to 0.
        if (isLoadMore && adapter != null) {
            start = adapter.getItemCount();
        } else {
            start = 0;
        }
        map.put("index", start);
        // Null or empty values are left out of the request, so unfiltered categories and
        // categories the server did not return send no key at all.
        String type = (String) params.get("type");
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type);
        }
        String region = (String) params.get("region");
        if (!TextUtils.isEmpty(region)) {
            map.put("region", region);
        }
        String year = (String) params.get("year");
        if (!TextUtils.isEmpty(year)) {
            map.put("year", year);
        }
        String sort = (String) params.get("sort");
        if (!TextUtils.isEmpty(sort)) {
            map.put("sort", sort);
        }
        if (showType == VERTICAL) {
            map.put("size", PAGE_SIZE_VERTICAL);
        } else {
            map.put("size", PAGE_SIZE_HORIZONTAL);
        }
        // A fresh search increments searchSeq and captures it, while load-more reuses the current
        // value. For example, search A takes 1, a tab tap then takes 2, and A's late response or
        // an older load-more is ignored.
        final int seq = isLoadMore ? searchSeq : ++searchSeq;

        NetUtils.getInstance().getAdapter().getAllVideos(map, new AbsPageNetCallback<WoVideoFilterResult>(TypeUtils.getWoVideoFilterResultType()) {
            @Override
            public void onSuc(NetResponseObjectArray<WoVideoFilterResult> woVideoNetResponseObjectArray) {
                // Stale responses return here before touching layout, decoration or data.
                if (seq != searchSeq) {
                    return;
                }
                // The layout mode comes from the response, not from the showType field.
                int showType = woVideoNetResponseObjectArray.getData().getShowType();
                // The layout manager is rebuilt and reattached only when the mode differs from the
                // last applied one.
                boolean shouldSetLayout = tempLayoutMode != showType;
                if (showType == VERTICAL) {
                    if (shouldSetLayout) {
                        // Three columns in vertical mode, two in horizontal mode below.
                        resultLayoutManager = new GridLayoutManager(AllVideosActivity.this, 3);
                    }
                    if (decoration != null) {
                        // Mode tag 3 marks vertical spacing and 2 marks horizontal. Dimensions are
                        // re-read and the margin adjusted only when the tag changes, and the
                        // single decoration is added to the list once.
                        if (decoration.getModeTag() != 3) {
                            int hor = getResources().getDimensionPixelOffset(R.dimen.avideo_item_margin_hor);
                            int ver = getResources().getDimensionPixelOffset(R.dimen.avideo_item_margin_ver);
                            decoration.setModeTag(3).setInterval(hor, ver);
                            setFilterRightMagin(hor);
                        }
                    } else {
                        int hor = getResources().getDimensionPixelOffset(R.dimen.avideo_item_margin_hor);
                        int ver = getResources().getDimensionPixelOffset(R.dimen.avideo_item_margin_ver);
                        decoration = new IntervalDecoration(hor, ver).setIgnorFarRight(false).setModeTag(3);
                        setFilterRightMagin(hor);
                        rlFilterList.addItemDecoration(decoration);
                    }
                } else if (showType == HORIZONTAL) {
                    if (shouldSetLayout) {
                        resultLayoutManager = new GridLayoutManager(AllVideosActivity.this, 2);
                    }
                    if (decoration != null) {
                        if (decoration.getModeTag() != 2) {
                            int hor = getResources().getDimensionPixelOffset(R.dimen.avideo_hor_item_margin_hor);
                            int ver = getResources().getDimensionPixelOffset(R.dimen.avideo_hor_item_margin_ver);
                            decoration.setModeTag(2).setInterval(hor, ver);
                            setFilterRightMagin(hor);
                        }
                    } else {
                        int hor = getResources().getDimensionPixelOffset(R.dimen.avideo_hor_item_margin_hor);
                        int ver = getResources().getDimensionPixelOffset(R.dimen.avideo_hor_item_margin_ver);
                        decoration = new IntervalDecoration(hor, ver).setIgnorFarRight(false).setModeTag(2);
                        setFilterRightMagin(hor);
                        rlFilterList.addItemDecoration(decoration);
                    }
                }
                tempLayoutMode = showType;
                // The item animator is set only before the first layout manager is attached.
                if(rlFilterList.getLayoutManager()==null) {
                    rlFilterList.setItemAnimator(new DefaultItemAnimator());
                }
                if (shouldSetLayout) {
                    rlFilterList.setLayoutManager(resultLayoutManager);
                }
                setDatas(woVideoNetResponseObjectArray.getData().getList(), showType, isLoadMore);
            }

            @Override
            public Type getParseType() {
                return super.getParseType();
            }

            @Override
            public void onEnd() {
                // Only load-more requests end the refresh layout's load-more state; fresh searches
                // do not touch it.
                super.onEnd();
                if(isLoadMore){
                    refreshLayout.loadMoreComplete();
                }
            }
        });

    }

    @Override
    public void onItemInternalClick(View itemView, View view, int position) {
        // Item clicks only show the position in a toast.
        Toast.makeText(AllVideosActivity.this, "Pos" + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current filters and continues from the adapter's item count under
        // the current searchSeq.
        doSearch(true);
    }
}
