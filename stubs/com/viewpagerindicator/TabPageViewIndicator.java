/*
 * Stand-in for TabPageViewIndicator, a member that the program's customised fork of the
 * ViewPagerIndicator library (com.viewpagerindicator 2.4.1, served as an apklib) added and the
 * served library lacks: a horizontally scrolling row of tabs, one per page of a ViewPager whose
 * adapter is an IconViewItemPagerAdapter, each tab being the view that adapter makes. A tap on a
 * tab shows its page; the current page's tab is selected and scrolled to the middle. Once given the
 * pager, the indicator is the pager's page change listener and passes each event on to the
 * listener set with setOnPageChangeListener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TabPageViewIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    private Runnable tabSelector;

    public TabPageViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        selectedIndex = viewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Makes the tabs anew from the pager's adapter, e.g. after its pages or their looks changed. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (!(adapter instanceof IconViewItemPagerAdapter)) {
            throw new IllegalStateException("The ViewPager's adapter must be an IconViewItemPagerAdapter.");
        }
        IconViewItemPagerAdapter tabs = (IconViewItemPagerAdapter) adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            View tab = tabs.getView(i);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= count) {
            selectedIndex = Math.max(count - 1, 0);
        }
        selectTab(selectedIndex);
        requestLayout();
    }

    /** Selects the tab at index and scrolls it to the middle once the row has been laid out. */
    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        if (index >= tabLayout.getChildCount()) {
            return;
        }
        final View tab = tabLayout.getChildAt(index);
        tabSelector = new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                tabSelector = null;
            }
        };
        post(tabSelector);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
