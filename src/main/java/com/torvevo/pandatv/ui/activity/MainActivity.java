/*
 * Hosts the app's four bottom-tab screens in one activity and switches between them with hide/show
 * transactions, so a tab's fragment is kept once it has been created. onTabSelected creates the
 * tab's fragment on first use and passes it to showFragment, which records it in showingFragment.
 * Back presses and login changes go to that fragment, and location changes go to it only when it
 * is a WoLookingFragment. A push payload in the launch intent, or a column id in a later intent,
 * either starts another activity or becomes the home fragment's default column; defColumnId holds
 * the id until that fragment exists. A floating notice is shown on logout or user expiry and
 * hidden once login succeeds.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.base.BaseMainFragment;
import com.torvevo.pandatv.base.Config;
import com.torvevo.pandatv.beans.WoJPush;
import com.torvevo.pandatv.ui.dialog.LoginFragment;
import com.torvevo.pandatv.ui.dialog.UpdateDialog;
import com.torvevo.pandatv.ui.fragment.HomeFragment;
import com.torvevo.pandatv.ui.fragment.LiveFragment;
import com.torvevo.pandatv.ui.fragment.MineFragment;
import com.torvevo.pandatv.ui.fragment.WoLookingFragment;
import com.torvevo.pandatv.ui.util.CustomBottomTextInitListener;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.utils.NotificationsUtils;
import com.torvevo.pandatv.utils.UserManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, MineFragment.LoginCallBack {

    /**
     * Intent extra key for a serialized WoJPush; only the intent given to onCreate is checked for
     * it.
     */
    public static final String EX_PUSH_DATA = "ex_push_data";

    /**
     * Intent extra key for a column id string that arrives through onNewIntent; useDefColumnId
     * ignores it unless it is all digits.
     */
    public static final String EX_PUSH_COLUMN_ID = "ex_push_column_id";


    @ViewInject(R.id.main_bottom)
    private BottomNavigationBar bottomBar;

    private FragmentManager fragmentManager;

    private HomeFragment homeFragment;
    private WoLookingFragment woLookingFragment;
    private LiveFragment liveFragment;
    private MineFragment mineFragment;

    /**
     * Fragment currently visible in main_content, or null until the first tab is shown;
     * showFragment is the only place that sets it.
     */
    private BaseMainFragment showingFragment;

    @ViewInject(R.id.main_float_lay)
    private ViewGroup noticeLay;
    private LoginFragment loginFragment;

    @ViewInject(R.id.main_bottom_lay)
    private ViewGroup bottomLay;

    /**
     * elapsedRealtime of the last back press that did not exit; the starting value of -1 fails the
     * greater-than-zero check, so the first press only shows the toast.
     */
    private long backPressTime = -1;

    /**
     * Column id waiting for homeFragment to be created; -1 means nothing is pending.
     */
    private int defColumnId = -1;

    private UpdateDialog updateDialog;

    private BaseDialogFragment.ICallBack loginCallBack = new BaseDialogFragment.ICallBack() {
        @Override
        public void onCallBackMsg(BaseDialogFragment baseDialog, Message msg) {
            UserManager um = UserManager.getInstance();
            if (um.isLogin()) {
                loginFragment.dismiss();
                noticeLay.setVisibility(View.GONE);
                if (showingFragment != null) {
                    showingFragment.onLoginChanged();
                }
            }
        }
    };
    private int tempBottomSelectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Config.isRunning = true;
        super.onCreate(savedInstanceState);
        mApplication.initImgDir(R.string.app_name);
        fragmentManager = getSupportFragmentManager();
        JLog.e(this + "");
        init();

        // Only the launch intent is routed through parsePushData; later intents go to onNewIntent,
        // which reads just the column id extra.
        if (getIntent() != null && getIntent().hasExtra(EX_PUSH_DATA)) {
            WoJPush push = (WoJPush) getIntent().getSerializableExtra(EX_PUSH_DATA);
            parsePushData(push);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        int i = bottomBar.getCurrentSelectedPosition();
        // If the bar has a selected position but no fragment has been shown yet, selecting that
        // position here puts the matching fragment on screen.
        if (showingFragment == null && i >= 0) {
            onTabSelected(i);
        }

        if (UserManager.getInstance().isLogin()) {
            noticeLay.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from HistoriesActivity returns the user to the home tab; passing true
        // to selectTab makes the bar notify onTabSelected.
        if (requestCode == HistoriesActivity.REQUEST_CODE && resultCode == 1) {
            if (bottomBar.getCurrentSelectedPosition() != 0) {
                bottomBar.selectTab(0, true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(EX_PUSH_COLUMN_ID)) {
            String cid = intent.getStringExtra(EX_PUSH_COLUMN_ID);
            useDefColumnId(cid, true);
        }
    }

    @Override
    protected void onDestroy() {
        mApplication.getLocationHelper().onDestory();
        Config.isRunning = false;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bottom tab bar is visible only in portrait and is hidden in landscape.
        bottomLay.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The visible fragment can consume the press first; the double-press exit check runs only
        // when it returns false.
        if (showingFragment != null && showingFragment.onBackPressed()) {
            return;
        }
        if (cancled()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onUserExpired() {
        noticeLay.setVisibility(View.VISIBLE);
    }

    private void init() {

        // Push stays enabled unless a stored PUSH_STATE says otherwise; the value is written back,
        // so the key exists after the first launch.
        boolean push = SharedPreferencesUtil.getSharedPreferenceInstance(this).getBoolean("PUSH_STATE", true);
        NotificationManagerCompat mNManagerCompat = NotificationManagerCompat.from(this);
        mNManagerCompat.areNotificationsEnabled();
        if (push) {
            JLog.e("jpush receive open in " + this + "\nnotification enable = " + NotificationManagerCompat.from(this).areNotificationsEnabled() + "  " + NotificationsUtils.isNotificationEnabled(this));
            JPushInterface.init(getApplicationContext());
            JPushInterface.resumePush(getApplicationContext());
        } else {
            JPushInterface.stopPush(getApplicationContext());
        }
        SharedPreferencesUtil.setParam(getApplicationContext(), "PUSH_STATE", push);


        bottomBar.setBarBackgroundColor(android.R.color.transparent);
        bottomBar.setTextInitListener(new CustomBottomTextInitListener(this));
        bottomBar.setTabSelectedListener(this).setBarBackgroundColor(R.color.white);
        // The order in which items are added sets the positions that onTabSelected switches on: 0
        // home_page, 1 wo_look, 2 live, 3 mine.
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED).addItem(new BottomNavigationItem(R.drawable.menubar_home_se, R.string.home_page).setInactiveIconResource(R.drawable.menubar_home_nor)).addItem(new BottomNavigationItem(R.drawable.menubar_look_se, R.string.wo_look).setInactiveIconResource(R.drawable.menubar_look_nor)).addItem(new BottomNavigationItem(R.drawable.menubar_live_se, R.string.live).setInactiveIconResource(R.drawable.menubar_live_nor)).addItem(new BottomNavigationItem(R.drawable.menubar_mine_se, R.string.mine).setInactiveIconResource(R.drawable.menubar_mine_nor)).setActiveColor(R.color.colorRedMain).setInActiveColor(R.color.colorTxGray).setFirstSelectedPosition(0).initialise();
    }

    // Exit only on a second back press within two seconds
    private boolean cancled() {

        long cur = SystemClock.elapsedRealtime();
        // Example: a press at 10000 ms stores that time and shows the toast; a press at 11500 ms
        // is within 2000 ms and returns true, so the activity exits; a press at 12500 ms instead
        // would store the new time and show the toast again.
        if (backPressTime > 0 && cur - backPressTime < 2 * 1000) {
            return true;
        } else {
            backPressTime = cur;
            toast(R.string.cancel_in_again);
            return false;
        }
    }


    /**
     * When homeFragment exists, a digit-only id is applied at once, so "12" becomes 12 while "12a"
     * or "-3" does nothing. When homeFragment exists and the id is null, any pending defColumnId
     * is applied once and reset to -1. When homeFragment does not exist, the id is stored as
     * pending only if isSet is true. The method is synchronized because it reads and writes
     * defColumnId.
     */
    private synchronized void useDefColumnId(String id, boolean isSet) {
        if (homeFragment != null) {
            if (id != null) {
                if (id.matches("\\d+")) {
                    homeFragment.setDefColumnId(Integer.parseInt(id));
                }
            } else {
                if (defColumnId >= 0) {
                    homeFragment.setDefColumnId(defColumnId);
                    defColumnId = -1;
                }
            }
        } else if (isSet) {
            if (id != null && id.matches("\\d+")) {
                defColumnId = Integer.parseInt(id);
            }
        }
    }

    private void parsePushData(WoJPush push) {
        if (push != null) {

            Intent intent = null;
            // Types 0 and 1 open on-demand playback and pass the type along; 2 opens live
            // playback; 3 sets the home default column without starting anything; 4 and 5 open the
            // topic and H5 screens with the title. Any other type does nothing.
            switch (push.getType()) {
                case 0:
                case 1:
                    intent = new Intent(this, OnDemandPlayActivity.class);
                    intent.putExtra("ex_play__id", push.getSourceId());
                    intent.putExtra("ex_video__type", push.getType());
                    break;
                case 2:
                    intent = new Intent(this, LivingActivity.class);
                    intent.putExtra("ex_play__id", push.getSourceId());
                    break;
                case 3:
                    useDefColumnId(push.getSourceId(), true);
                    break;
                case 4:
                    intent = new Intent(this, TopicDetailActivity.class);
                    intent.putExtra("ex_datas", push.getSourceId());
                    intent.putExtra("ex_title", push.getTitle());
                    break;
                case 5:
                    intent = new Intent(this, H5ShowActivity.class);
                    intent.putExtra("ex_play__id", push.getSourceId());
                    intent.putExtra("ex_title", push.getTitle());
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }


    private void showFragment(BaseMainFragment fragment) {
        // Passing null, or the fragment that is already showing, commits no transaction and only
        // logs.
        if (fragment != null && showingFragment != fragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The previous fragment is hidden rather than removed, so its state survives; a
            // fragment is added to main_content the first time and only shown after that.
            if (showingFragment != null && showingFragment.isAdded()) {
                ft.hide(showingFragment);
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(R.id.main_content, fragment);
            }
            ft.commit();
            // Set right after the commit so the next call compares against the new fragment even
            // before the transaction has run.
            showingFragment = fragment;
            JLog.e("show fragment->" + fragment);
        } else {
            JLog.e("show fragment faile fragment :" + fragment + "  showingFragment:" + showingFragment);
        }
    }

    @Event(value = {R.id.main_float_img_close, R.id.main_float_btn, R.id.title_back_img})
    private void noticeClick(View v) {
        switch (v.getId()) {
            case R.id.main_float_img_close:
                noticeLay.setVisibility(View.GONE);
                break;
            case R.id.main_float_btn:
                JLog.e("float btn click");
                login();
                break;
        }
    }

    @Override
    public void onTabSelected(int position) {
        // Kept so that onSaveInstanceState can store the tab and onRestoreInstanceState can select
        // it again.
        this.position = position;
        switch (position) {

            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // A column id parked by an earlier push is applied as soon as the home
                    // fragment is created, before it is shown.
                    useDefColumnId(null, false);
                }
                showFragment(homeFragment);
                break;
            case 1:
                if (woLookingFragment == null) {
                    woLookingFragment = new WoLookingFragment();
                    // Login and logout requests from this fragment arrive in onLoginCallBackMsg.
                    woLookingFragment.setLoginCallBack(this);
                }
                showFragment(woLookingFragment);
                break;
            case 2:
                if (liveFragment == null) {
                    liveFragment = new LiveFragment();
                }
                showFragment(liveFragment);
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    mineFragment.setLoginCallBack(this);
                }
                showFragment(mineFragment);
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }


    @Override
    public void onLocationSCChanged(boolean isInSiChuan) {
        if (showingFragment != null && showingFragment instanceof WoLookingFragment) {
            showingFragment.onLocationSCChanged(isInSiChuan);
        }
    }


    private int position = 0;


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved tab index is read first, so the selection further down shows the right
        // fragment.
        position = savedInstanceState.getInt("position");
        // Reuses the tab fragments the manager has already restored, so none are added twice.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof HomeFragment) {
                homeFragment = (HomeFragment) f;
            } else if (f instanceof WoLookingFragment) {
                woLookingFragment = (WoLookingFragment) f;
                woLookingFragment.setLoginCallBack(this);
            } else if (f instanceof LiveFragment) {
                liveFragment = (LiveFragment) f;
            } else if (f instanceof MineFragment) {
                mineFragment = (MineFragment) f;
                mineFragment.setLoginCallBack(this);
            }
        }
        // This sets showingFragment, so the null check in onResume does not select the tab a
        // second time.
        onTabSelected(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    public void onLoginCallBackMsg(Message msg) {
        // LOGINN opens the login dialog; LOGINOUT shows the login notice again.
        if (msg.what == MineFragment.LOGINN) {
            login();
        } else if (msg.what == MineFragment.LOGINOUT) {
            noticeLay.setVisibility(View.VISIBLE);
        }
    }

    private void login() {
        // The dialog is created once and reused; its callback refreshes the visible fragment and
        // hides the notice only when UserManager reports a login.
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
            loginFragment.setCallBack(new BaseDialogFragment.ICallBack() {
                @Override
                public void onCallBackMsg(BaseDialogFragment baseDialog, Message msg) {
                    if (UserManager.getInstance().isLogin()) {
                        if (showingFragment != null) {
                            showingFragment.onLoginChanged();
                        }
                        noticeLay.setVisibility(View.GONE);
                    }
                }
            });
        }
        loginFragment.show(getSupportFragmentManager(), "fragment_login");
    }
}
