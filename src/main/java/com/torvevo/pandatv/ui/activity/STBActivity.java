/*
 * Runs the set-top-box binding screen: one fragment at a time in stb_bind_container, tracked in
 * showingFragment, plus one bottom button whose action depends on that fragment. The first
 * fragment is STBDetailFragment for a logged-in user with a bound box and BindIntroFragment
 * otherwise. A button click goes to the fragment first and then to bottomClickSkip, which switches
 * intro to scan (showing a login dialog first if needed), scan back to intro, or offers unbinding
 * from the detail view. A successful bind swaps in the detail fragment; a confirmed unbind calls
 * the server and finishes. RESULT_BIND or RESULT_UNBIND tells the caller which state the screen
 * ended in.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.dialog.LoginFragment;
import com.torvevo.pandatv.ui.dialog.UnBindDiaFragment;
import com.torvevo.pandatv.ui.fragment.BaseBindFragment;
import com.torvevo.pandatv.ui.fragment.BindIntroFragment;
import com.torvevo.pandatv.ui.fragment.STBDetailFragment;
import com.torvevo.pandatv.ui.fragment.ScanFragment;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.utils.UserManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_stb)
public class STBActivity extends BaseActivity {


    @ViewInject(R.id.stb_bottom_btn)
    private Button bottomBtn;
    /**
     * Updated right after each fragment transaction in this class; key handling and bottom-button
     * routing depend on it matching what is shown.
     */
    private BaseBindFragment showingFragment;
    private UnBindDiaFragment unBindDiaFragment;
    private FragmentManager fragmentManager;
    /**
     * Shared transaction field reused by onCreate, bottomClickSkip and boxCallBack;
     * showBindIntroFragment and loginCallBack use local ones instead.
     */
    private FragmentTransaction ft;
    private LoginFragment loginFragment;
    public final static String UNBIND_TAG = "fragment_dia_unbind_stb";
    public final static int RESULT_UNBIND = 701;
    public final static int RESULT_BIND = 702;
    private STBDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils utils = new TitleUtils(this);
        utils.setTitle(R.string.STB);
        UserManager um = UserManager.getInstance();
        fragmentManager = getSupportFragmentManager();
        if (um.isLogin()) {
            if (um.getUser().isBindedBox()) {
                bottomBtn.setText(getString(R.string.remove_bind));
                detailFragment = new STBDetailFragment();

                ft = fragmentManager.beginTransaction();
                ft.add(R.id.stb_bind_container, detailFragment);
                ft.commit();
                showingFragment = detailFragment;
            } else {
                showBindIntroFragment();
            }
        } else {
            showBindIntroFragment();
        }


    }

    private void showBindIntroFragment() {
        BaseBindFragment introFragment = new BindIntroFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.stb_bind_container, introFragment);
        ft.commit();
        showingFragment = introFragment;
        // Reporting RESULT_UNBIND as soon as the intro is shown means that leaving without binding
        // tells the caller there is no box; a later bind overwrites it with RESULT_BIND.
        setResult(RESULT_UNBIND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (showingFragment != null) {
            // The fragment sees the key first; a true return consumes it, so for example Back can
            // be handled inside the fragment instead of closing the screen.
            if (showingFragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event({R.id.stb_bottom_btn})
    private void bottomClick(View v) {

        // A fragment returns true from onBottomClick to take over the click; false, or no fragment
        // at all, falls through to the default switching.
        if (showingFragment == null || !showingFragment.onBottomClick()) {
            bottomClickSkip();
        }
    }

    private void bottomClickSkip() {
        if (showingFragment instanceof STBDetailFragment) {
            if (unBindDiaFragment == null) {
                unBindDiaFragment = new UnBindDiaFragment();
            }
            // The unbind callback is set on every show, not only on creation, so the reused dialog
            // always reports to this activity.
            unBindDiaFragment.setCallBack(unbindCallBack);
            unBindDiaFragment.show(this.getSupportFragmentManager(), UNBIND_TAG);
        } else {

            ft = fragmentManager.beginTransaction();
            // frontMode carries the previous fragment's getMode to bottomBtnReset; it stays -1
            // when no fragment was showing or when the login dialog is opened instead.
            int frontMode = -1;
            if (showingFragment instanceof ScanFragment) {
                frontMode = showingFragment.getMode();
                BindIntroFragment introFragment = new BindIntroFragment();
                ft.replace(R.id.stb_bind_container, introFragment);
                ft.commit();
                showingFragment = introFragment;
            } else {

                if (UserManager.getInstance().isLogin()) {
                    ScanFragment scanFragment = new ScanFragment().setBindTopBoxCallBack(this.boxCallBack);
                    // With a fragment already in the container it is replaced, otherwise the scan
                    // fragment is simply added.
                    if (showingFragment != null) {
                        frontMode = showingFragment.getMode();
                        ft.replace(R.id.stb_bind_container, scanFragment);
                    }else {
                        ft.add(R.id.stb_bind_container, scanFragment);
                    }
                    ft.commit();
                    showingFragment = scanFragment;
                } else {
                    if (loginFragment == null) {
                        loginFragment = new LoginFragment();
                    }
                    loginFragment.show(getSupportFragmentManager(), "fragment_login");
                    // showingFragment is left unchanged here; loginCallBack swaps in the scan
                    // fragment only if the user is logged in when the dialog reports back.
                    loginFragment.setCallBack(this.loginCallBack);


                }
            }

            // In the login branch this still targets the old fragment, with frontMode -1, because
            // no new fragment was shown.
            showingFragment.bottomBtnReset(frontMode, bottomBtn);
        }
    }

    private BaseDialogFragment.ICallBack loginCallBack = new BaseDialogFragment.ICallBack() {
        @Override
        public void onCallBackMsg(BaseDialogFragment fragment, Message msg) {
            UserManager um = UserManager.getInstance();
            if (um.isLogin()) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ScanFragment scanFragment = new ScanFragment().setBindTopBoxCallBack(boxCallBack);
                ft.replace(R.id.stb_bind_container, scanFragment);
                ft.commit();
                showingFragment = scanFragment;

                // A fixed mode of 2 is passed here, where bottomClickSkip would pass the previous
                // fragment's getMode.
                showingFragment.bottomBtnReset(2, bottomBtn);

            }

        }
    };


    private BaseDialogFragment.ICallBack unbindCallBack = new BaseDialogFragment.ICallBack() {
        @Override
        public void onCallBackMsg(BaseDialogFragment fragment, Message msg) {
            // Only the OK message starts unbinding; any other message from the dialog is ignored.
            if (msg.what == UnBindDiaFragment.OK_TAG) {
                removeBind();

            }
        }
    };

    private ScanFragment.BindTopBoxCallBack boxCallBack = new ScanFragment.BindTopBoxCallBack() {
        @Override
        public void onBindCallBackMsg(Message msg) {

            // The check makes a bind callback that arrives after the user has left the scan
            // fragment do nothing.
            if (showingFragment instanceof ScanFragment) {
                bottomBtn.setText(getString(R.string.remove_bind));
                detailFragment = new STBDetailFragment();

                ft = fragmentManager.beginTransaction();
                ft.replace(R.id.stb_bind_container, detailFragment);
                ft.commit();
                showingFragment = detailFragment;
                showingFragment.bottomBtnReset(1, bottomBtn);
                setResult(RESULT_BIND);
            }

        }
    };

    private void removeBind() {
        String token = UserManager.getInstance().getToken();
        // On failure the local bind flag and the screen stay as they are, and only the message is
        // shown.
        NetUtils.getInstance().getAdapter().unBindTopBox(token, new AbsNetCallBack<Object>(null) {
            @Override
            public void onSuc(Object data) {
                removeBindSuc(data);
            }

            @Override
            public void onError(Throwable ex, String msg, int netCode) {
                if (ex != null) {
                    ex.printStackTrace();
                }
                toast(msg);
                JLog.e("net code=" + msg);
                super.onError(ex, msg, netCode);
            }
        });
    }


    private void removeBindSuc(Object o) {
        // The local flag is cleared only after the server confirmed; then RESULT_UNBIND is set
        // before finish so the caller receives it.
        UserManager.getInstance().setBindBox(this, false);
        toast("解除绑定成功");
        setResult(RESULT_UNBIND);
        finish();
    }

}
