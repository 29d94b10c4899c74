/*
 * Shows the user's reminders in two swipeable tabs, "未开始" and "已播出". Each tab is a
 * ReserterFragment that gets the tab's type as an int argument named "type". onCreate first
 * connects the adapter to the pager and the pager to the tab strip. It then builds the two
 * Category entries, hands them to the adapter and refreshes both the adapter and the strip.
 */
package com.torvevo.pandatv.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.user.fragment.ReserterFragment;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提醒
 */
@ContentView(R.layout.activity_reservation)
public class ReservationActivity extends BaseActivity {
    public static final String EXTRA_RESERVATION = "reservation";
    @ViewInject(R.id.remind_tabpageindicator)
    private PagerSlidingTabStrip mIndicator;// 切换tab
    @ViewInject(R.id.remind_boutique_viewpager)
    private ViewPager mViewPager; // Viewpager
    private ViewPagerRemindAdapter mAdapter;
    private List<Category> mListCategorie;
    /**
     * Type values passed to each fragment: NOPLAY (0) for the not-started tab and STARTTYPY (1)
     * for the aired tab.
     */
    public static final int NOPLAY=0;
    public static final int STARTTYPY = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        findView();
        loadData();
        initView();

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "提醒");
    }

    private void findView() {
        // The adapter has no categories yet, so getCount returns 0 until initView supplies them.
        mAdapter = new ViewPagerRemindAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
    }
    // 配置分类标题
    private void loadData() {
        mListCategorie = new ArrayList<Category>();
        Category noStart = new Category();
        noStart.setName("未开始");
        noStart.setType(NOPLAY);
        Category mPlay = new Category();
        mPlay.setName("已播出");
        mPlay.setType(STARTTYPY);
        // The order added here is the tab order: position 0 is not-started and position 1 is
        // aired.
        mListCategorie.add(noStart);
        mListCategorie.add(mPlay);
    }
    private void initView() {
        if (Utils.NonNull(mListCategorie)) {
            mAdapter.setmListCategorie(mListCategorie);
            mAdapter.notifyDataSetChanged();
            // The strip is refreshed after the adapter so that it reads the new page count and
            // titles.
            mIndicator.notifyDataSetChanged();
        }
    }
    class ViewPagerRemindAdapter extends FragmentStatePagerAdapter {
        private List<Category> categorie;

        public void setmListCategorie(List<Category> mListCategorie) {
            this.categorie = mListCategorie;
        }

        public ViewPagerRemindAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A fresh fragment is built per page from the category at that position, so position 1
            // produces a fragment whose "type" argument is 1.
            int type = categorie.get(position).getType();
            Bundle data = new Bundle();
            fragment = new ReserterFragment();
            data.putInt("type", type);
            fragment.setArguments(data);
            return fragment;
        }
        @Override
        public int getCount() {
            // The null check keeps the pager at zero pages before setmListCategorie is called.
            return categorie != null ? categorie.size() : 0;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return categorie.get(position).getName();
        }
    }

    @OnClick(R.id.reserver_back_btn)
    public void onClickBack(View v) {
        finish();
    }
}
