/*
 * Supplies one page fragment per WoColumn to a ViewPager. A column of type 1 gets a
 * TopicListFragment and any other column a CommonFragment, and each fragment is given its column,
 * its position and the shared callback. FragmentPagerAdapter keys fragments by getItemId, which
 * here is the column id. After setData swaps the list, getItemPosition uses that id to find each
 * page again. A page whose stored position now holds a different column is moved to its column's
 * new index, or dropped if the column is gone.
 */
package com.torvevo.pandatv.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.ui.fragment.ColumnBaseFragment;
import com.torvevo.pandatv.ui.fragment.CommonFragment;
import com.torvevo.pandatv.ui.fragment.TopicListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    protected List<WoColumn> list;
    /**
     * Cached index of the type 0 column, found on demand by isSift; -1 until then.
     */
    protected int siftPos = -1;
    private ColumnBaseFragment.ColumnFgCallBack columnFgCallBack;
    /**
     * Index of the most recent type 1 column whose fragment getItem built; -1 until one is built.
     */
    private int topicPos = -1;

    public HomePagerAdapter(FragmentManager fm, List<WoColumn> list) {
        super(fm);
        this.list = list;
    }


    @Override
    public Fragment getItem(int position) {
        ColumnBaseFragment f;
        WoColumn wc = list.get(position);
        if (wc.getType() == 1) {
            topicPos = position;
            f = new TopicListFragment().setColumnBase(list.get(position));
        } else
            f = new CommonFragment().setColumnBase(list.get(position));
        f.setTempVPPos(position);
        f.setColumnFgCallBack(columnFgCallBack);
        return f;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public long getItemId(int position) {
        // Column ids serve as fragment keys, so two columns sharing an id would share one
        // fragment.
        return list.get(position).getId();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        ColumnBaseFragment cbf = (ColumnBaseFragment) object;
        int pos;
        // 页面记录的位置与其栏目不再对应时, 按栏目id重新定位
        if (cbf.getTempVPPos() >= 0 && cbf.getColumnBase() != null && cbf.getTempVPPos() < getCount() && list.get(cbf.getTempVPPos()).getId() != cbf.getColumnBase().getId()) {
            // Example: a page built at 2 for column 30, after a new list puts column 30 at 4, gets
            // 4 and its stored position is updated. A negative result becomes POSITION_NONE, so
            // the pager destroys that page. Pages whose stored position still matches, or lies
            // outside the list, take the default answer of unchanged.
            pos = indexById(cbf.getColumnBase().getId());
            cbf.setTempVPPos(pos);
            if (pos < 0)
                pos = POSITION_NONE;
        } else {
            pos = super.getItemPosition(object);
        }
        return pos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getName();
    }

    private int indexById(int id) {
        for (int i = 0; i < list.size(); i++)
            if (id == list.get(i).getId())
                return i;
        return -1;
    }

    /**
     * The first call checks only the position it is asked about; if that column is type 0, it
     * becomes siftPos. After that, only that exact position counts.
     */
    protected boolean isSift(int pos) {
        if (siftPos == -1) {
            boolean b = list.get(pos).getType() == 0;
            if (b)
                siftPos = pos;
            return b;
        } else
            return pos == siftPos;
    }

    private void reset() {
        siftPos = -1;
    }

    public int getTopicPos() {
        return topicPos;
    }

    /**
     * Linear scan that returns the first index whose column id matches, or -1.
     */
    public int getPosByColumnId(int cId) {
        if (this.getCount() != 0)
            for (int i = 0; i < this.getCount(); i++)
                if (this.list.get(i).getId() == cId)
                    return i;
        return -1;
    }

    public List<WoColumn> getList() {
        return list;
    }

    /**
     * Unlike setData, this does not notify the pager, so the pages shown stay as they were until
     * something else calls notifyDataSetChanged.
     */
    public HomePagerAdapter setList(List<WoColumn> list) {
        this.list = list;
        return this;
    }

    public void setData(ArrayList<WoColumn> data) {
        this.list = data;
        // Makes the pager call getItemPosition for each live page, which is where stale pages are
        // moved or dropped.
        notifyDataSetChanged();
    }

    public void setColumnFgCallBack(ColumnBaseFragment.ColumnFgCallBack columnFgCallBack) {
        this.columnFgCallBack = columnFgCallBack;
    }
}
