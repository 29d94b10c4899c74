package com.torvevo.pandatv.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.torvevo.pandatv.beans.WoProgram;
import com.torvevo.pandatv.ui.fragment.WoLookingListFragment;

import java.util.List;

/**
 * One WoLookingListFragment per short-video category, titled with the category's title.
 */
public class WoLookingPagerAdapter extends FragmentPagerAdapter {
    private final List<WoProgram> list;
    private WoLookingListFragment.VideoCallBack callBack;
    /**
     * Fragments by position, once the pager has created or restored them.
     */
    private final SparseArray<WoLookingListFragment> fragments = new SparseArray<>();

    public WoLookingPagerAdapter(FragmentManager fm, List<WoProgram> list) {
        super(fm);
        this.list = list;
    }

    public WoLookingPagerAdapter setCallBack(WoLookingListFragment.VideoCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public Fragment getItem(int position) {
        return new WoLookingListFragment();
    }

    /**
     * The fragment manager hands back fragments it already holds (also after a state restore)
     * without calling getItem, so the category and callback are set here for every page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WoLookingListFragment f = (WoLookingListFragment) super.instantiateItem(container, position);
        f.setProgram(list.get(position));
        if (callBack != null) {
            f.setCallBack(callBack);
        }
        fragments.put(position, f);
        return f;
    }

    /**
     * Returns the page's fragment, or null while the pager has not created that page yet.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getTitle();
    }
}
