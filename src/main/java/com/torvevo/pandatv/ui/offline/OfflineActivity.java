/*
 * Shows the offline-cache screen as two pager tabs, downloaded at index 0 and downloading at index
 * 1, above a bottom bar with a storage-usage bar. The adapter builds each tab's fragment and gives
 * it the shared edit listener. That listener hides the bottom bar and back button while a tab
 * edits and keeps one hide flag per tab. On a tab switch, the page listener restores visibility
 * from the selected tab's flag, then calls stopEdit on that tab's fragment. Storage figures are
 * refreshed on every resume, and download records are backed up when the activity is destroyed.
 */
package com.torvevo.pandatv.ui.offline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.download.DownloadManager;
import com.torvevo.pandatv.download.DownloadService;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.utils.DeviceUtils;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OfflineActivity extends BaseActivity {
    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;

    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.capacity)
    private TextView capacity;

    @ViewInject(R.id.progress)
    private ProgressBar progressBar;

    @ViewInject(R.id.bottom)
    private ViewGroup bottomLayout;

    @ViewInject(R.id.btn_back)
    private ImageView btnBack;

    private ViewPagerAdapter adapter;

    private int type;

    /**
     * Per-tab memory of edit mode, set only by the edit listener and read on tab switches so each
     * tab restores its own bottom-bar visibility.
     */
    private boolean isHideBottomForDownloadedTab = false;
    private boolean isHideBottomForDownloadingTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        // Binds the @ViewInject fields and the @OnClick handler; it must run after setContentView
        // so the views exist, and before init, which uses them.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 读取总内存/剩余内存/已用内存
     */
    private void loadCapacity() {
        long total = DeviceUtils.getSDTotalSize();
        long available = DeviceUtils.getSDAvailableSize();
        // Percentage of storage in use, computed from the free share; the float cast keeps the
        // long division from rounding to 0. Example: total 32 GB and available 8 GB gives 8/32 =
        // 0.25, so 100 - 25 = 75.
        int process = 100 - (int) ((available / (float) total) * 100);
        progressBar.setProgress(process);
        String kb = Utils.byteToKbOrMb(total);
        String availableLabel = Utils.byteToKbOrMb(available);
        // Shows free space first and then total capacity, each formatted by byteToKbOrMb.
        capacity.setText("剩余" + availableLabel + "  总容量" + kb);
    }

    private void init() {
        // The "type" extra picks the starting tab; 1 opens the downloading tab, and a missing
        // extra defaults to 0, the first tab.
        type = getIntent().getIntExtra("type", 0);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The listener goes on the tab strip rather than the pager, because setViewPager below
        // makes the strip the pager's listener and passes page changes on to it.
        tabs.setOnPageChangeListener(onPageChangeListener);
        tabs.setViewPager(pager);
        tabs.setTextColorResource(R.color.tab_text_selector);
        if (type == 1) {
            pager.setCurrentItem(1);
        }
    }

    @OnClick(R.id.btn_back)
    public void onClickBack(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
        // Called on every resume, so space freed or used while the screen was hidden shows when
        // the user returns.
        loadCapacity();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "离线缓存");
    }

    @Override
    protected void onDestroy() {
        // Saves the current download list before the activity goes away; a database error is only
        // printed, so super.onDestroy still runs.
        try {
            DownloadManager downloadManager = DownloadService.getDownloadManager(getApplicationContext());
            if (downloadManager != null) {
                //备份现有下载的信息
                downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Pages are fragments held by FragmentStatePagerAdapter, which can destroy a page's fragment
     * and request it again through getItem.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> category = new ArrayList<String>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // The order of titles must match the positions in getItem: 0 is downloaded and 1 is
            // downloading.
            category.add("已缓存");
            category.add("缓存中");
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            if (position == 0) {
                // Each call makes a new fragment and overwrites the activity field, so the field
                // always points to the most recently created instance for that tab.
                downloadedFragment = new DownloadedFragment();
                downloadedFragment.setOnEditStatusChangeListener(onEditStatusChangeListener);
                fragment = downloadedFragment;
            } else if (1 == position) {
                downloadingFragment = new DownloadingFragment();
                downloadingFragment.setOnEditStatusChangeListener(onEditStatusChangeListener);
                fragment = downloadingFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return category.get(position).toString();
        }

    }

    /**
     * Set only by the adapter's getItem and stay null until that page is first created; the page
     * listener checks for null before using them.
     */
    DownloadedFragment downloadedFragment;
    DownloadingFragment downloadingFragment;

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                // The bottom bar and back button are shared by both tabs, so their visibility
                // follows the flag of the tab just selected.
                if (isHideBottomForDownloadedTab) {
                    //如果已下载Tab处于编辑状态,则隐藏底部
                    bottomLayout.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                }

                if (downloadedFragment != null) {
                    // Calls stopEdit on the fragment of the tab that has just been selected.
                    downloadedFragment.stopEdit();
                }
            } else if (arg0 == 1) {
                if (isHideBottomForDownloadingTab) {
                    //如果下载中处于编辑状态,则隐藏底部
                    bottomLayout.setVisibility(View.GONE);
                    btnBack.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    btnBack.setVisibility(View.VISIBLE);
                }

                if (downloadingFragment != null) {
                    downloadingFragment.stopEdit();
                }
            }


        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private OnEditStatusChangeListener onEditStatusChangeListener = new OnEditStatusChangeListener() {

        @Override
        public void onEditStatusChange(boolean isEditable, int type) {
            if (isEditable) {
                //如果处于编辑状态,代表着要隐藏底部
                bottomLayout.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                if (type == 0) {
                    isHideBottomForDownloadedTab = true;
                } else if (type == 1) {
                    isHideBottomForDownloadingTab = true;
                }
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
                if (type == 0) {
                    isHideBottomForDownloadedTab = false;
                } else if (type == 1) {
                    isHideBottomForDownloadingTab = false;
                }
            }
        }
    };
}
