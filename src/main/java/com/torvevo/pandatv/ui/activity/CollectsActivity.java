/*
 * Shows the user's collections in two pager tabs: self-machine and television fragments. A shared
 * edit button switches the visible HasEditFragment in and out of editing mode. Each tab selection
 * looks up the tab's fragment by its pager tag and records it as showingFragment. The button's
 * visibility and its edit/cancel text then follow that fragment. The back key and fragment
 * callbacks cancel editing, and a launch extra can open the television tab directly.
 */
package com.torvevo.pandatv.ui.activity;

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
import com.torvevo.pandatv.ui.fragment.CollectSelfFragment;
import com.torvevo.pandatv.ui.fragment.CollectTVFragment;
import com.torvevo.pandatv.ui.fragment.HasEditFragment;
import com.torvevo.pandatv.ui.util.CustomTabUtil;
import com.torvevo.pandatv.ui.util.IFragmentCallBack;
import com.torvevo.pandatv.ui.util.MutilTextModeWrapper;
import com.torvevo.pandatv.ui.util.ParamsRunnable;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_histories)
public class CollectsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, IFragmentCallBack {

    public static final String TV_COLLECTION_POSITION = "collection";
    public static final int REQUEST_CODE = 142;

    @ViewInject(R.id.histories_top_tabs)
    private TabLayout tabLayout ;

    @ViewInject(R.id.can_scroll_view)
    private ViewPager viewPager ;

    @ViewInject(R.id.histories_top_btn_edit)
    private CustomFontTextView btnEdit ;

    private ThisPageAdapter pageAdapter ;
    private HasEditFragment showingFragment ;
    /**
     * Mode 0 shows the "edit" text and mode 1 shows the "cancel" text. editClick reads the current
     * mode to decide whether to start editing or stop it.
     */
    private MutilTextModeWrapper mutilTextModeWrapper ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabLayout.addOnTabSelectedListener(this);
        mutilTextModeWrapper = new MutilTextModeWrapper(btnEdit) ;
        mutilTextModeWrapper.addMode(0, getString(R.string.edit));
        mutilTextModeWrapper.addMode(1, getString(R.string.cancel));

        // The activity starts with a canceled result, so that result stands unless something later
        // replaces it.
        setResult(RESULT_CANCELED);

        initTabLayout();

        getTvCollection();
    }

    private void initTabLayout(){
        // The adapter is built only once, so calling this again does not replace pages that
        // already exist.
        if(pageAdapter == null){
            pageAdapter = new ThisPageAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pageAdapter);
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomTabUtil.setTabLayouFont(CollectsActivity.this, tabLayout);
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // When the shown fragment is editing, the back key only leaves editing mode and the
        // activity stays open.
        if(showingFragment != null && showingFragment.isEditing()){
            cancleEditing();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        CustomTabUtil.onTabSelected(this, tabLayout, tab);
        // The fragment is found through the tag its pager creates for this position. It can be
        // null while the page has not yet been created.
        HasEditFragment fragment = (HasEditFragment) getSupportFragmentManager().findFragmentByTag(CustomTabUtil.makeFragmentName(viewPager.getId(), tab.getPosition()));
        JLog.e("selected fragment=" +fragment);
        if(fragment == null){
            // A missing fragment is looked up once more after 200 ms, using the tab carried in the
            // ParamsRunnable. If it is still missing, nothing is recorded.
            tabLayout.postDelayed(new ParamsRunnable(tab) {
                @Override
                public void run() {
                    int pos = ((TabLayout.Tab)obj1).getPosition();
                    HasEditFragment fragment = (HasEditFragment) getSupportFragmentManager().findFragmentByTag(CustomTabUtil.makeFragmentName(viewPager.getId(), pos));
                    if(fragment != null)
                        onFragmentShow(fragment);
                }
            }, 200);
        }else{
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
    private void editClick(View view){
        // The button does nothing until a fragment is shown and that fragment reports data. Mode 0
        // starts editing and switches the text to mode 1, while any other mode cancels editing.
        if(showingFragment != null && showingFragment.hasValuedData()) {
            if(mutilTextModeWrapper.getCurrentMode() == 0) {
                showingFragment.setEditing(true);
                mutilTextModeWrapper.setMode(1);
            }else{
                cancleEditing();
            }
        }
    }

    @Event(R.id.histories_top_btn_back)
    private void backClick(View view){
        finish();
    }

    /**
     * This clears editing on showingFragment and puts the button text back to mode 0. It relies on
     * showingFragment having been set by onFragmentShow.
     */
    private void cancleEditing(){
        showingFragment.setEditing(false);
        mutilTextModeWrapper.setMode(0);
    }

    private void onFragmentShow(@NonNull HasEditFragment fragment){
        // The button's mode mirrors the editing state returned by onShowing. For the television
        // fragment, the edit button is hidden.
        boolean isEditing = fragment.onShowing();
        showingFragment = fragment ;
        if(fragment instanceof CollectTVFragment){
            btnEdit.setVisibility(View.GONE);
        }else{
            btnEdit.setVisibility(View.VISIBLE);
        }
        if(isEditing){
            mutilTextModeWrapper.setMode(1);
        }else{
            mutilTextModeWrapper.setMode(0);
        }
    }

    @Override
    public void onFragmentCallback(Message msg) {
        if(msg == null)
            return;
        // Message 0 from a fragment ends editing. Every other value is ignored.
        if(msg.what == 0){
            cancleEditing();
        }
    }

    private void getTvCollection(){
        String mes = getIntent().getStringExtra(TV_COLLECTION_POSITION);
        // A non-empty extra switches the pager to the television page after 200 ms and hides the
        // edit button.
        if(!TextUtils.isEmpty(mes)){
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                    btnEdit.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    private class ThisPageAdapter extends FragmentPagerAdapter {

        private String titles[] = new String[2];

        public ThisPageAdapter(FragmentManager fm) {
            super(fm);
            titles[0] = getString(R.string.self_machine);
            titles[1] = getString(R.string.television);
        }

        @Override
        public Fragment getItem(int position) {
            JLog.e("return new fragment");
            // Position 0 is the self-machine list and every other position is the television list.
            // The titles array and getCount both assume exactly two pages.
            return position == 0? new CollectSelfFragment() : new CollectTVFragment();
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

}
