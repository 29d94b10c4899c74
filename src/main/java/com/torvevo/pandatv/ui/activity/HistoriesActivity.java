/*
 * Shows viewing history in two pager tabs, a self-machine page and a TV page, with an edit button
 * whose label toggles between edit and cancel. Tab selection finds the visible fragment by the tag
 * FragmentPagerAdapter gave it and stores it as showingFragment, which the edit button, back key
 * and fragment callbacks then act on. The label mode and the fragment's editing flag are kept in
 * step: mode 0 means not editing, mode 1 editing. A non-empty history extra switches to the TV
 * page after a short delay.
 */
package com.torvevo.pandatv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.ui.fragment.HasEditFragment;
import com.torvevo.pandatv.ui.fragment.HistorySelfFragment;
import com.torvevo.pandatv.ui.fragment.HistoryTVFragment;
import com.torvevo.pandatv.ui.util.CustomTabUtil;
import com.torvevo.pandatv.ui.util.IFragmentCallBack;
import com.torvevo.pandatv.ui.util.MutilTextModeWrapper;
import com.torvevo.pandatv.ui.util.ParamsRunnable;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 观看历史的Activity
 */
@ContentView(R.layout.activity_histories)
public class HistoriesActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, IFragmentCallBack {

    @ViewInject(R.id.can_scroll_view)
    private ViewPager viewPager;
    @ViewInject(R.id.histories_top_tabs)
    private TabLayout tabLayout;
    @ViewInject(R.id.histories_top_btn_edit)
    private CustomFontTextView btnEdit;
    private MutilTextModeWrapper mutilTextModeWrapper;//编辑和取消编辑
    private ThisPageAdapter pageAdapter;
    public static final int REQUEST_CODE = 142;
    public static final String TV_HISTOTY_POSITION = "history";//是否进入沃TV的观看历史界面
    /**
     * Null until a tab selection resolves a fragment; the edit button and back key check it before
     * use.
     */
    private HasEditFragment showingFragment;//正在显示的fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the tabs exist, so the first selection made while the pager is set up
        // reaches onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        mutilTextModeWrapper = new MutilTextModeWrapper(btnEdit);
        mutilTextModeWrapper.addMode(0, getString(R.string.edit));
        mutilTextModeWrapper.addMode(1, getString(R.string.cancel));
        // Defaults the result to cancelled; nothing in this class sets another result.
        setResult(Activity.RESULT_CANCELED);
        initTabLayout();
        getTvHistory();
    }

    private void initTabLayout() {
        if (pageAdapter == null) {
            pageAdapter = new ThisPageAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pageAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Delayed so the tab views exist before their fonts are styled.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //切换下颜色,动态绘制fontSelector
                    CustomTabUtil.setTabLayouFont(HistoriesActivity.this, tabLayout);
                }
            }, 100);
        }
    }

    private void getTvHistory() {
        Intent intent = getIntent();
        String tv = intent.getStringExtra(TV_HISTOTY_POSITION);
        // Any non-empty value switches to page 1, the TV history, 200 ms later so the pager has
        // finished its setup.
        if (!TextUtils.isEmpty(tv)) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 200);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a press with editing off closes the page.
        if (showingFragment != null && showingFragment.isEditing()) {
            cancleEditing();
        } else {
            super.onBackPressed();
        }
    }

    private class ThisPageAdapter extends FragmentPagerAdapter {
        private String[] titles = new String[2];

        public ThisPageAdapter(FragmentManager fm) {
            super(fm);
            titles[0] = getString(R.string.self_machine);
            titles[1] = getString(R.string.television);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment each time the pager asks; position 0 is self history and any
            // other position is TV history.
            return position == 0 ? new HistorySelfFragment() : new HistoryTVFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CustomTabUtil.onTabSelected(this, tabLayout, tab);
        // FragmentPagerAdapter adds each page under a tag built from the pager id and position;
        // makeFragmentName rebuilds that tag to find the live fragment.
        HasEditFragment fragment = (HasEditFragment) getSupportFragmentManager().findFragmentByTag(CustomTabUtil.makeFragmentName(viewPager.getId(), tab.getPosition()));
        JLog.e("selected fragment=" + fragment);
        if (fragment == null) {
            // fragment尚未创建时，延迟后再查找
            tabLayout.postDelayed(new ParamsRunnable(tab) {
                @Override
                public void run() {
                    TabLayout.Tab tabObj = (TabLayout.Tab) obj1;
                    int pos = tabObj.getPosition();
                    HasEditFragment fragment = (HasEditFragment) getSupportFragmentManager().findFragmentByTag(CustomTabUtil.makeFragmentName(viewPager.getId(), pos));
                    if (fragment != null) {
                        onFragmentShow(fragment);
                    }
                }
            }, 200);
        } else {
            onFragmentShow(fragment);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        CustomTabUtil.onTabUnselected(this, tabLayout, tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onDestroy() {
        tabLayout.removeOnTabSelectedListener(this);
        super.onDestroy();
    }

    @Event(R.id.histories_top_btn_edit)
    private void editClick(View view) {
        // Editing toggles only when the fragment has data and allows editing; otherwise the tap is
        // ignored.
        if (showingFragment != null && showingFragment.hasValuedData() && showingFragment.canEditing()) {//有值才可编辑
            if (mutilTextModeWrapper.getCurrentMode() == 0) {//编辑前
                showingFragment.setEditing(true);
                mutilTextModeWrapper.setMode(1);
            } else {
                cancleEditing();
            }
        }
    }

    /**
     * Closes the page directly, without the edit-mode check that onBackPressed makes.
     */
    @Event(2131689652)
    private void backClick(View view) {
        finish();
    }

    private void cancleEditing() {
        // Expects showingFragment to be set; the fragment flag and the label are switched
        // together.
        showingFragment.setEditing(false);
        mutilTextModeWrapper.setMode(0);
    }

    /**
     * fragment显示
     */
    private void onFragmentShow(@NonNull HasEditFragment fragment) {
        // onShowing reports whether the fragment is already editing, and the label is set to match
        // so it stays in step after a tab switch.
        boolean isEditing = fragment.onShowing();
        showingFragment = fragment;
        if (fragment instanceof HistoryTVFragment) {
            // The TV history page gets no edit button.
            btnEdit.setVisibility(View.GONE);
        } else {
            btnEdit.setVisibility(View.VISIBLE);
        }
        if (isEditing) {
            mutilTextModeWrapper.setMode(1);
        } else {
            mutilTextModeWrapper.setMode(0);
        }
    }

    @Override
    public void onFragmentCallback(Message msg) {
        // Only what 0 is handled, as a request from the fragment to leave edit mode; other
        // messages are ignored.
        if (msg != null && msg.what == 0) {//取消编辑
            cancleEditing();
        }
    }
}
