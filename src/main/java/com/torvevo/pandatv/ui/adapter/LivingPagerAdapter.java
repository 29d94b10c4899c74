/*
 * Supplies the two pages of the live playback tabs: page 0 is a LivingLookBackFragment and page 1
 * a LivingChannelFragment, titled from the look_back and programs strings. Each fragment is
 * created lazily and cached in a field. destroyItem clears the matching field, so the next getItem
 * builds a fresh instance.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.ui.fragment.LivingChannelFragment;
import com.torvevo.pandatv.ui.fragment.LivingLookBackFragment;

public class LivingPagerAdapter extends FragmentPagerAdapter{
    private String[] titles;
    private LivingLookBackFragment lookBackFragment;
    private LivingChannelFragment programFragment;
    private String playingProgramId;
    private String playingChannelId;

    public LivingPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = new String[]{context.getString(R.string.look_back), context.getString(R.string.programs)};
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;

            // Any position other than 0 yields the programme page, so getCount and titles have to
            // stay at two entries to match.
            if(position==0){
                if(lookBackFragment==null) {
                    lookBackFragment = new LivingLookBackFragment();
                }
                fragment = lookBackFragment;
            }else {
                if(programFragment==null) {
                    programFragment = new LivingChannelFragment();
                }
                fragment = programFragment;
            }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The index lines up with getItem (0 look-back, 1 programs); a position past 1 would
        // overflow titles.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache is cleared by fragment type rather than by position, dropping the reference
        // once the pager removes that fragment.
        if(object instanceof LivingLookBackFragment) lookBackFragment = null;
        else if(object instanceof LivingChannelFragment) programFragment = null;
        super.destroyItem(container, position, object);
    }
}
