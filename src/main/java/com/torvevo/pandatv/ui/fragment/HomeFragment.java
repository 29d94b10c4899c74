/*
 * Hosts the home screen's column tabs: it fetches the column list, reorders it by a locally cached
 * order, and builds one ViewPager page and tab per column. The reorder runs in the callback's
 * doInBackground through mergLocalSort, and the UI work runs in onSuc. The edit button opens a
 * column editor, and the list that comes back replaces the pager data and can select a page.
 * Callers can ask for a column through setDefColumnId; until the tabs finish setting up
 * (hasInitTab), the request waits in defColumnId. The empty view doubles as a retry button and is
 * disabled while a request is running.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseMainFragment;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.http.AbsListNetCallback;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.activity.ColumnEditActivity;
import com.torvevo.pandatv.ui.adapter.HomePagerAdapter;
import com.torvevo.pandatv.ui.util.CustomTabUtil;
import com.torvevo.pandatv.ui.util.UIUtils;
import com.torvevo.pandatv.utils.ACache;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseMainFragment implements TabLayout.OnTabSelectedListener, ColumnBaseFragment.ColumnFgCallBack {

    @ViewInject(R.id.home_columns)
    private TabLayout tabLayout;
    @ViewInject(R.id.home_content)
    private ViewPager viewPager;
    @ViewInject(R.id.home_column_edit)
    private ImageView columnEdit;
    @ViewInject(R.id.home_lay_empty)
    private ViewGroup emptyView;
    /**
     * Pager position at the moment the editor was opened; -1 until the edit button is first used.
     */
    private int selectPosTemp = -1;

    private List<WoColumn> columns;
    protected HomePagerAdapter homePagerAdapter;

    /**
     * Column requested before the tabs were ready; -1 means no request is pending.
     */
    private int defColumnId = -1;
    private Object defColumnSync = new Object();


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout.addOnTabSelectedListener(this);
        getColumns();
    }


    private void getColumns() {
        // The anonymous TypeToken subclass keeps the generic List<WoColumn> type so the callback
        // can parse the JSON array.
        NetUtils.getInstance().getAdapter().getColumnList(new AbsListNetCallback<WoColumn>(new TypeToken<List<WoColumn>>() {}.getType()) {


            @Override
            public void onSuc(List<WoColumn> woColumns) {
                columns = woColumns;
                // With no columns the empty view is re-enabled so a tap retries, and the tabs are
                // not built.
                if (columns == null || columns.size() == 0) {
                    emptyView.setEnabled(true);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                emptyView.setVisibility(View.GONE);
                initTab(woColumns);
                // Fonts, the pending column jump and hasInitTab are applied 100 ms after initTab.
                // A column requested before then is applied here and cleared back to -1, and later
                // requests jump at once.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomTabUtil.setTabLayouFont(getContext(), tabLayout);
                        if (defColumnId != -1) {
                            skipToColumn(defColumnId);
                            defColumnId = -1;
                        }
                        hasInitTab = true;
                    }
                }, 100);
            }

            @Override
            public void onError(Throwable ex, String errorMsg) {
                if (ex != null) ex.printStackTrace();
                // A failed refresh keeps any columns already shown and shows the empty view only
                // when nothing has been loaded.
                if (columns == null || columns.size() == 0) {
                    emptyView.setEnabled(true);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public List<WoColumn> doInBackground(List<WoColumn> woColumns) {
                // test data.
                if (isTesting && woColumns != null) {
                }
                // Reordering against the cache happens here, before onSuc receives the list.
                return mergLocalSort(woColumns);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    /**
     * Puts the server columns in the cached order and saves the result back under "items". For
     * example, cached ids [5,2] and server ids [2,3,5] give [5,2], then 3 is appended to make
     * [5,2,3]. Cached ids the server lacks are dropped. When no cached id matches, the server
     * order is returned and the cache is left as it was. Matched entries are removed from the
     * input list. Any exception, such as a failed cast, returns the input as it stands.
     */
    private List<WoColumn> mergLocalSort(List<WoColumn> woColumns) {
        try {
            Object object = ACache.get(getContext()).getAsObject("items");
            if (object != null) {
                List<WoColumn> localList = (List<WoColumn>) object;
                ArrayList<WoColumn> re = new ArrayList<>();
                for (int i = 0; i < localList.size(); i++) {
                    int id = localList.get(i).getId();
                    for (int j = 0; j < woColumns.size(); j++) {
                        WoColumn wc = woColumns.get(j);
                        if (wc != null && wc.getId() == id) {
                            re.add(woColumns.remove(j));
                            break;
                        }
                    }
                }
                if (re.size() != 0) {
                    if (woColumns.size() > 0) re.addAll(woColumns);
                    ACache.get(getContext()).put("items", re);
                    woColumns = re;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return woColumns;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoginChanged() {
    }

    private boolean hasInitTab;
    private void initTab(List<WoColumn> list) {
        // The adapter and tab binding are created only once; later calls ignore the list, and
        // column changes arrive through setData in onActivityResult.
        if (homePagerAdapter == null) {
            homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), list);
            homePagerAdapter.setColumnFgCallBack(this);
            viewPager.setAdapter(homePagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Event(R.id.home_column_edit)
    private void editClick(View view) {
        JLog.e("edit click");
        if (homePagerAdapter != null) {
            Intent intent = new Intent(getContext(), ColumnEditActivity.class);
            intent.putExtra("ex_datas", (ArrayList<WoColumn>) columns);
            selectPosTemp = viewPager.getCurrentItem();
            // Keeps the ids of the previous, current and next pages, with -1 where there is none.
            // With 3 pages at position 0 this gives [-1, id0, id1]; at position 2 it gives [id1,
            // id2, -1].
            if (temId == null) temId = new long[3];
            if (selectPosTemp <= 0) temId[0] = -1;
            else temId[0] = homePagerAdapter.getItemId(selectPosTemp - 1);
            if (selectPosTemp >= 0) temId[1] = homePagerAdapter.getItemId(selectPosTemp);
            else temId[1] = -1;
            if (selectPosTemp < homePagerAdapter.getCount() - 1) temId[2] = homePagerAdapter.getItemId(selectPosTemp + 1);
            else temId[2] = -1;

            intent.putExtra("ex_posi", selectPosTemp);
            // onActivityResult does not check this request code; any result that carries data is
            // handled.
            startActivityForResult(intent, 1);
        }
    }
    private long[] temId;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cancelled results carry no intent
        if (data == null) return;
        // Only a returned column list replaces the pager data; without it the result is ignored.
        ArrayList<WoColumn> columns = (ArrayList<WoColumn>) data.getSerializableExtra("ex_datas");
        if (columns != null) {
            JLog.e("page will set Datas");
            this.columns = columns;
            final int pos = viewPager.getCurrentItem();
            homePagerAdapter.setData(columns);
            // When the editor returns a position of 0 or more, the pager moves there after 200 ms,
            // and only if it is not already on that page.
            final int sePos = data.getIntExtra("ex_posi_se", -1);
            JLog.e("pos=" + pos + "  sePos=" + sePos);
            if (sePos >= 0) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int cu = viewPager.getCurrentItem();
                        JLog.e("cu=" + cu + " sePos=" + sePos);
                        if (cu != sePos) viewPager.setCurrentItem(sePos);
                    }
                }, 200);
            }
        }
    }

    @Event(R.id.home_lay_empty)
    private void emptyClick(View view) {
        // The view is disabled so repeated taps cannot start parallel requests; onSuc with no
        // columns, or onError with none loaded, enables it again.
        view.setEnabled(false);
        getColumns();
    }

    /**
     * If the tabs are ready the jump happens now; otherwise the id is kept and applied by the
     * delayed task in onSuc.
     */
    public void setDefColumnId(int defColumnId) {
        this.defColumnId = defColumnId;
        if (hasInitTab) skipToColumn(defColumnId);
    }

    private void destoryViewPagerItem(int pos, long id) {
        // The page fragment is found by the tag built from the pager id and the item id, then
        // passed to the adapter to destroy.
        homePagerAdapter.destroyItem(viewPager, pos, getChildFragmentManager().findFragmentByTag(UIUtils.makeFragmentName(viewPager.getId(), id)));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        JLog.e("onTabSelected:" + tab.toString());
        JLog.e("onTabSelected:" + tab.getCustomView());
        CustomTabUtil.onTabSelected(getContext(), tabLayout, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        CustomTabUtil.onTabUnselected(getContext(), tabLayout, tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        JLog.e("tab");
    }

    /**
     * A positive id is looked up by column and -2 selects the topic page. Any other value, such as
     * 0 or -1, leaves pos at -1, and any negative pos leaves the current page unchanged.
     */
    @Override
    public void skipToColumn(int columnId) {
        int pos = -1;
        if (columnId > 0) pos = homePagerAdapter.getPosByColumnId(columnId);
        else if (columnId == -2)pos = homePagerAdapter.getTopicPos();
        JLog.e("columnId=" + columnId + "  id pos=" + pos);
        if (pos >= 0) viewPager.setCurrentItem(pos);
    }
}
