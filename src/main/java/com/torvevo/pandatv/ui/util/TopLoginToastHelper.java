/*
 * Drives the top login bar: a base layout holding a logged-out strip (toast text plus a login or
 * bind button), a trial-ended layout with its own button and text, a back view and a landscape
 * placeholder. The strip's content is chosen in one of two ways. setDisplay works from the
 * IP-limit flag and UserManager login and box state, while setAuthCode applies the IAuthentication
 * config when one is set. Both login buttons share onClick: a config in a non-login mode goes to
 * the bind callback, and otherwise loginCLick either shows one cached LoginFragment or opens
 * STBActivity. onPanlShow and onPanlHide keep the placeholder and back view in step with the
 * player panel, and onDestory drops the context and callback.
 */
package com.torvevo.pandatv.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.activity.STBActivity;
import com.torvevo.pandatv.ui.dialog.LoginFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.UserManager;

/**
 * 顶部登录条
 * 仅仅将显示逻辑封装
 * 登录提示框配置通过 setAuthentication 接口传入
 * 如果为空，则不使用配置显示登录条
 */
public class TopLoginToastHelper implements View.OnClickListener{

    /**
     * When null, canFullScreen and canPlayAll return false, setAuthCode does nothing, and button
     * clicks take the login path.
     */
    private IAuthentication authentication;//鉴权接口

    /**
     * Set only by the Activity and Fragment constructors and cleared by onDestory; the login and
     * back actions need it to be a BaseActivity.
     */
    private Context context;
    private ViewGroup baseLay;
    private ViewGroup lay;
    private CustomFontTextView toastTx;
    private CustomFontTextView loginBtn;
    private View backView;
    private Space placeholder;
    private boolean isLandscape;
    /**
     * Pixel height given to the placeholder by onPanlShow, in landscape only.
     */
    private int placeHeight;
    private boolean isIPLimit;
    /**
     * Picks the non-bind click action: true shows the LoginFragment, false opens STBActivity. It
     * starts true, and setDisplay sets it false only when IP-limited, logged in and without a
     * bound box.
     */
    private boolean isBtnLoginState = true;
    private ViewGroup pilotLay;
    private ViewGroup pilotLoginLay;
    private CustomFontTextView pilotLoginBtn;
    private CustomFontTextView pilotToast;

    private BaseDialogFragment.ICallBack callBack;
    private View.OnClickListener loginBtnClickListener;
    /**
     * Created on the first login action and then reused, so later callback changes must reach it
     * through setCallBack.
     */
    private LoginFragment loginFragment;
    private IOnBindCallback bindCallback;

    public TopLoginToastHelper(Activity activity){
        // Every id is looked up in the activity's view tree; a missing clickable view fails with a
        // NullPointerException at setOnClickListener.
        baseLay = (ViewGroup) activity.findViewById(R.id.top_login_lay_base);
        lay = (ViewGroup) activity.findViewById(R.id.top_login_lay_unlogin);
        pilotLay = (ViewGroup) activity.findViewById(R.id.top_login_lay_pilot);
        pilotLoginLay = (ViewGroup) activity.findViewById(R.id.top_login_lay_pilot_login);
        pilotLoginBtn = (CustomFontTextView) activity.findViewById(R.id.top_login_pilot_btn_login);
        pilotLoginBtn.setOnClickListener(this);
        pilotToast = (CustomFontTextView) activity.findViewById(R.id.top_login_lay_pilot_toast);
        toastTx = (CustomFontTextView) activity.findViewById(R.id.top_login_tx_toast);
        loginBtn = (CustomFontTextView) activity.findViewById(R.id.top_login_unlogin_login);
        loginBtn.setOnClickListener(this);
        placeholder = (Space) activity.findViewById(R.id.top_login_placeholder);
        backView = activity.findViewById(R.id.top_login_back);
        backView.setOnClickListener(this);
        activity.findViewById(R.id.top_login_pilot_btn_login).setOnClickListener(this);
        context = activity;
    }

    public TopLoginToastHelper(Fragment fragment){
        // Views come from the host activity, not from the fragment's own view, so the fragment
        // must be attached and the bar must be in the activity's layout.
        Activity activity = fragment.getActivity();
        baseLay = (ViewGroup) activity.findViewById(R.id.top_login_lay_base);
        lay = (ViewGroup) activity.findViewById(R.id.top_login_lay_unlogin);
        pilotLay = (ViewGroup) activity.findViewById(R.id.top_login_lay_pilot);
        pilotLoginLay = (ViewGroup) activity.findViewById(R.id.top_login_lay_pilot_login);
        pilotLoginBtn = (CustomFontTextView) activity.findViewById(R.id.top_login_pilot_btn_login);
        pilotLoginBtn.setOnClickListener(this);
        pilotToast = (CustomFontTextView) activity
                .findViewById(R.id.top_login_lay_pilot_toast);
        toastTx = (CustomFontTextView) activity.findViewById(R.id.top_login_tx_toast);
        loginBtn = (CustomFontTextView) activity.findViewById(R.id.top_login_unlogin_login);
        loginBtn.setOnClickListener(this);
        placeholder = (Space) activity.findViewById(R.id.top_login_placeholder);
        backView = activity.findViewById(R.id.top_login_back);
        backView.setOnClickListener(this);
        activity.findViewById(R.id.top_login_pilot_btn_login).setOnClickListener(this);
        context = activity;
    }

    /**
     * The context is never set here, so for this instance a back click does nothing and a
     * login-state click shows no LoginFragment.
     */
    public TopLoginToastHelper(View view){
        baseLay = (ViewGroup) view.findViewById(R.id.top_login_lay_base);
        lay = (ViewGroup) view.findViewById(R.id.top_login_lay_unlogin);
        pilotLay = (ViewGroup) view.findViewById(R.id.top_login_lay_pilot);
        pilotLoginLay = (ViewGroup) view.findViewById(R.id.top_login_lay_pilot_login);
        pilotLoginBtn = (CustomFontTextView) view.findViewById(R.id.top_login_pilot_btn_login);
        pilotLoginBtn.setOnClickListener(this);
        pilotToast = (CustomFontTextView) view.findViewById(R.id.top_login_lay_pilot_toast);
        toastTx = (CustomFontTextView) view.findViewById(R.id.top_login_tx_toast);
        loginBtn = (CustomFontTextView) view.findViewById(R.id.top_login_unlogin_login);
        placeholder = (Space) view.findViewById(R.id.top_login_placeholder);
        backView = view.findViewById(R.id.top_login_back);
        backView.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        view.findViewById(R.id.top_login_pilot_btn_login).setOnClickListener(this);
    }

    public void showLoginToast(){
        lay.setVisibility(View.VISIBLE);
    }

    public void hideLoginToast(){
        lay.setVisibility(View.GONE);
    }

    public void setToastString(String str){
        toastTx.setText(str);
    }

    public void setToastStringRes(@StringRes int strRes){
        toastTx.setText(strRes);
    }

    public void setLoginBtnString(String str){
        loginBtn.setText(str);
    }

    public void setLoginBtnStringRes(@StringRes int strRes){
        loginBtn.setText(strRes);
    }

    public synchronized TopLoginToastHelper setIPLimit(boolean IPLimit) {
        // the field is compared with itself, so the display is always refreshed
        boolean isChanage = isIPLimit == isIPLimit;
        // Clearing the limit also resets the button to login mode before setDisplay recomputes the
        // strip.
        isIPLimit = IPLimit;
        if (!isIPLimit) {
            isBtnLoginState = true;
        }
        if (isChanage) {
            setDisplay();
        }
        return this;
    }

    public TopLoginToastHelper setBtnLoginState(boolean btnLoginState) {
        // Only stores the flag without redrawing; the next setDisplay may overwrite it.
        isBtnLoginState = btnLoginState;
        return this;
    }

    /**
     * 设置鉴权接口
     */
    public void setAuthentication(IAuthentication authentication){
        this.authentication = authentication;
    }

    /**
     * 设置权限码
     */
    public void setAuthCode(Context context, int code){
        if(authentication != null){
            // The code is handed to the config first, so setDisplayByAuthentication reads the
            // updated state.
            authentication.setAuthCode(context, code);
            setDisplayByAuthentication();
        }
    }

    /**
     * 是否允许全屏 根据权限配置
     */
    public boolean canFullScreen(){
        return authentication != null && authentication.isFullScreenAllow();
    }

    /**
     * 是否允许完整播放 根据权限配置
     */
    public boolean canPlayAll(){
        return authentication != null && authentication.canPlayAll();
    }

    /**
     * 根据权限配置设置显示
     */
    private void setDisplayByAuthentication(){
        // Callers check that authentication is non-null. Only the strip's visibility changes here;
        // the trial layout's button row is left to showPilotEndLay, and when the toast is hidden
        // the texts keep their old values.
        if(authentication.isShowToast()){
            lay.setVisibility(View.VISIBLE);
            if(authentication.isShowBtn()){
                loginBtn.setVisibility(View.VISIBLE);
                // 301: 登录模式
                if(authentication.getBtnMode() == IAuthentication.BTN_MODE_LOGIN) {
                    loginBtn.setText(R.string.login);
                    pilotLoginBtn.setText(R.string.login);
                }else{
                    loginBtn.setText(R.string.bind);
                    pilotLoginBtn.setText(R.string.bind);
                }
            }else{
                loginBtn.setVisibility(View.GONE);
            }
            toastTx.setText(authentication.getToastStr());
            pilotToast.setText(authentication.getPilotToastStr());
        }else{
            lay.setVisibility(View.GONE);
        }
    }

    public boolean isPilotEndLayShowing(){
        // Checks only this layout's own visibility, not its parents'.
        return pilotLay.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否为 登录条显示
     */
    public boolean isRightShowing() {
        return lay.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否为登录条整体显示
     */
    public boolean isLayShowing(){
        return baseLay.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {

        // Both login buttons share one action, so their labels are always set in pairs.
        switch (view.getId()){
            case R.id.top_login_unlogin_login:
            case R.id.top_login_pilot_btn_login:
                // The break skips loginCLick, so on the bind path the extra login listener is not
                // called.
                if(authentication != null && authentication.getBtnMode() != IAuthentication.BTN_MODE_LOGIN) {
                    toBind();
                    break;
                }
                loginCLick(view);
                break;
            case R.id.top_login_back:
                // After onDestory, or for an instance built from a View, context is null and the
                // back view does nothing.
                if(context instanceof BaseActivity){
                    BaseActivity ac = (BaseActivity) context;
                    ac.finish();
                }
                break;
        }
    }

    /**
     * 设置显示样式
     */
    public synchronized void setDisplay(){
        // Precedence is IP limit first, then logged out; otherwise the bar is hidden. The
        // authentication config only picks the logged-out label.
        if(isIPLimit){
            toastTx.setText(R.string.ip_limit);
            if(lay.getVisibility() != View.VISIBLE) {
                lay.setVisibility(View.VISIBLE);
            }
            // With a box already bound the button is hidden. Otherwise a logged-in user gets a
            // bind label and the STBActivity action, and a logged-out user gets the login label
            // and the LoginFragment action.
            if(!UserManager.getInstance().hasBindBox()){
                if(UserManager.getInstance().isLogin()) {
                    isBtnLoginState = false;
                    loginBtn.setText(R.string.bind);
                    pilotLoginBtn.setText(R.string.bind);
                }else{
                    isBtnLoginState = true;
                    loginBtn.setText(R.string.login);
                    pilotLoginBtn.setText(R.string.login);
                }
                loginBtn.setVisibility(View.VISIBLE);
            }else{
                loginBtn.setVisibility(View.GONE);
            }
        }else if(!UserManager.getInstance().isLogin()){
            isBtnLoginState = true;
            // The label follows the same test as onClick: a config in any mode other than 301 binds.
            int label = authentication != null && authentication.getBtnMode() != IAuthentication.BTN_MODE_LOGIN ? R.string.bind : R.string.login;
            loginBtn.setText(label);
            pilotLoginBtn.setText(label);
            toastTx.setText(R.string.toast_unlogin);
            if(lay.getVisibility() != View.VISIBLE) {
                lay.setVisibility(View.VISIBLE);
            }
            if(loginBtn.getVisibility() != View.VISIBLE) {
                loginBtn.setVisibility(View.VISIBLE);
            }
        }else{
            // A logged-in user with no IP limit sees no strip; the base layout and the trial
            // layout are left as they are.
            lay.setVisibility(View.GONE);
        }
    }

    private void loginAction() {
        // -1 is the order used when the caller gives none; it is passed on to
        // LoginFragment.setOrder.
        loginAction(-1);
    }

    private void loginAction(int order){
        // The cast needs context to be a BaseActivity. loginCLick checks this first, but
        // callLoginAction does not, so it must not be called after onDestory or on an instance
        // built from a View.
        BaseActivity ac = (BaseActivity) context;
        // The current callBack is only used if this call creates the fragment; after that it
        // reaches the fragment through setCallBack.
        showLoginFrament(ac.getSupportFragmentManager(), order, callBack);
    }

    /**
     * 调用登录操作
     */
    public void callLoginAction(){
        loginAction();
    }

    /**
     * 调用登录操作
     */
    public void callLoginAction(int order){
        loginAction(order);
    }

    private void toBind(){
        if(bindCallback != null){
            // The bind callback always gets a null Message.
            bindCallback.onBindCallback(null);
        }
    }

    private void loginCLick(View view){
        // After either action the click is also passed to loginBtnClickListener, when one is set.
        if(isBtnLoginState) {
            if(context instanceof BaseActivity) {
                loginAction();
            }
        }else{
            Intent intent = new Intent(view.getContext(), STBActivity.class);
            view.getContext().startActivity(intent);
        }
        if(loginBtnClickListener != null){
            loginBtnClickListener.onClick(view);
        }
    }

    public void onDestory(){
        // Clearing the callback also clears it on any cached LoginFragment.
        context = null;
        setCallBack(null);
    }

    public TopLoginToastHelper setCallBack(BaseDialogFragment.ICallBack callBack) {
        this.callBack = callBack;
        // Keeps an already created fragment in step with the new callback.
        if(loginFragment != null){
            loginFragment.setCallBack(callBack);
        }
        return this;
    }

    private void showLoginFrament(FragmentManager fragmentManager, int order, BaseDialogFragment.ICallBack callBack){
        // The single instance is reused on every call, so its order is set again each time before
        // show.
        if(loginFragment == null){
            JLog.e("new login fragment");
            loginFragment = new LoginFragment();
            loginFragment.setCallBack(callBack);
        }
        loginFragment.setOrder(order);
        // Every login action shows the fragment under the tag "fragment_login".
        loginFragment.show(fragmentManager, "fragment_login");
    }

    /**
     * 显示试看结束布局
     */
    public void showPilotEndLay(){
        JLog.e("fff authen "+authentication);
        pilotLay.setVisibility(View.VISIBLE);
        if(authentication != null) {
            JLog.e("fff "+authentication.isShowBtn());
            // The button row follows isShowBtn; with no config its visibility stays as it was.
            pilotLoginLay.setVisibility(authentication.isShowBtn() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 隐藏试看结束布局
     */
    public void hidePilotEndLay(){
        JLog.e("fff  in ");
        pilotLay.setVisibility(View.GONE);
    }

    /**
     * 是否为横屏 控制back键显示
     * 横屏不显示back
     */
    public TopLoginToastHelper setLandscape(boolean landscape){
        isLandscape = landscape;
        // The back view is hidden in landscape and shown in portrait; onPanlShow applies the same
        // rule again.
        backView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * 设置全屏占位高度
     */
    public TopLoginToastHelper setPlaceHeight(int placeHeight){
        // Only stored here; it takes effect on the next onPanlShow.
        this.placeHeight = placeHeight;
        return this;
    }

    public TopLoginToastHelper showBack(){
        backView.setVisibility(View.VISIBLE);
        return this;
    }

    public TopLoginToastHelper hideBack(){
        backView.setVisibility(View.GONE);
        return this;
    }

    /**
     * 隐藏整体
     */
    public TopLoginToastHelper hideThis(){
        baseLay.setVisibility(View.GONE);
        return this;
    }

    /**
     * 显示整体
     */
    public TopLoginToastHelper showThis(){
        baseLay.setVisibility(View.VISIBLE);
        return this;
    }
    public IOnBindCallback getBindCallback() {
        return bindCallback;
    }

    public TopLoginToastHelper setBindCallback(IOnBindCallback bindCallback) {
        this.bindCallback = bindCallback;
        return this;
    }

    /**
     * 控制器整体显示时调用，横屏且登录条显示时设置占位高度
     */
    public void onPanlShow(){
        JLog.e("placeHeight=" + placeHeight);
        if(isRightShowing()) {
            if (isLandscape) {
                placeholder.setVisibility(View.VISIBLE);
                JLog.e("place height=" + placeholder.getHeight());
                if (placeHeight != placeholder.getHeight()) {
                    ViewGroup.LayoutParams lp = placeholder.getLayoutParams();
                    lp.height = placeHeight;
                    placeholder.setLayoutParams(lp);
                }
            } else {
                placeholder.setVisibility(View.GONE);
            }
        }
        backView.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    /**
     * 控制器整体隐藏时调用，清除占位
     */
    public void onPanlHide(){
        // Clears the placeholder whatever the orientation, and always hides the back view.
        placeholder.setVisibility(View.GONE);
        hideBack();
    }

    /**
     * Invoked by toBind when a config's button mode is not the login mode.
     */
    public interface IOnBindCallback{
        void onBindCallback(Message msg);
    }
}
