/*
 * Runs a two-page password reset by SMS code. The first page checks the phone number and new
 * password. It then shows the second page, starts a resend countdown and requests a code. When the
 * code request succeeds, the activity fetches how many minutes the code stays valid and records
 * the start time. On submit, completeUpdate compares the elapsed time with that limit before it
 * calls Api.updatePassword. A Timer thread posts a message each second to a Handler, and the
 * Handler updates the button on the UI thread. clearAuthCodeTime stops the timer and also runs in
 * onDestroy. A successful reset returns the phone number to the caller.
 */
package com.torvevo.pandatv.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_forgetpsd)
public class ForgetPsdActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.first_page)
    private LinearLayout first_page;

    @ViewInject(R.id.second_page)
    private LinearLayout second_page;

    @ViewInject(R.id.show_phone)
    private TextView show_phone;

    @ViewInject(R.id.reset_phone_num)
    private EditText reset_phone;

    @ViewInject(R.id.reset_edit_password)
    private EditText reset_psd;

    @ViewInject(R.id.register_get_code)
    private TextView register_get_code;

    @ViewInject(R.id.register_authcode)
    private EditText register_authcode;

    /**
     * Captured when the user leaves the first page, then reused by both getAuthCode and
     * completeUpdate instead of being read from the fields again.
     */
    private String psd;
    private String phone;
    /**
     * Holds the last result of isCodeAvaible.
     */
    private boolean isAvaible = true;
    /**
     * Counted in minutes, as isCodeAvaible multiplies it by 60 * 1000. It stays 0 until the
     * availability request succeeds.
     */
    private int authCode_AvaiableTime; // 验证码有效时长
    /**
     * Set only when the availability request succeeds. While it is null, every submitted code
     * counts as expired.
     */
    private Date statrtTime; // 获取验证码时时间
    /**
     * Stamped by completeUpdate just before isCodeAvaible reads it.
     */
    private Date endTime;// 提交重置时间

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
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
        MobileAppTracker.onPause(this, "忘记密码");
    }

    @Override
    protected void onDestroy() {
        clearAuthCodeTime();
        super.onDestroy();
    }

    /**
     * Restarts the countdown at 60 and sends a new code request. The first tick fires at once, so
     * the button shows 59 immediately. Each later tick lowers the count by one until totalTime
     * reaches 1, and the 60th tick then calls resetCodeState, about 59 seconds after the start.
     */
    private void again_getAuthCode() {
        totalTime = 60;
        authCodeDaojiS();
        getAuthCode();
    }

    /**
     * 获取验证码有效时长
     */
    private void getVerificationCodeAvailableTime() {
        // If this request fails, nothing changes, so statrtTime keeps its earlier value or stays
        // null.
        Api.getVerificationCodeAvailableTime(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String json = responseInfo.result;
                authCode_AvaiableTime = JsonParser.getVerificationCodeAvailableTime(json);
                // The start time is taken when the response arrives, not when the code was
                // requested.
                statrtTime = new Date(System.currentTimeMillis());
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });

    }

    private void getAuthCode() {
        // This label is set before the request, and a non-success status from the server replaces
        // it.
        show_phone.setText("向" + phone + "发送短信验证码");
        Api.getAuthCode(phone, "changepwd", new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    Result result = JsonParser.getAuthCode(json);
                    // A result of 1 means the code was sent. Any other value shows the server's
                    // status text while the countdown keeps running. A null parse result shows a
                    // toast and re-enables the button.
                    if (result != null) {
                        if (result.getResult() == 1) {

                            getVerificationCodeAvailableTime();

                        } else {
                            show_phone.setText(result.getStatus());

                        }
                    } else {
                        showToast("验证码获取失败");
                        resetCodeState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("验证码获取失败");
                resetCodeState();
            }
        });

    }

    /**
     * Shared by the end of the countdown and by failed code requests. It makes the button tappable
     * again with the resend label and normal background, and it stops the timer.
     */
    private void resetCodeState() {
        register_get_code.setClickable(true);
        register_get_code.setText("重新发送");
        register_get_code.setBackgroundResource(R.drawable.register_codebg);
        clearAuthCodeTime();
    }

    /**
     * Example: with a validity of 5 the limit is 300000 ms, so a diff of 299999 ms is valid and
     * 300000 ms is expired. With a validity of 0, every diff of 0 or more is expired.
     */
    private boolean isCodeAvaible() {
        if (statrtTime == null) {
            isAvaible = false;
            return isAvaible;
        }
        long diff = endTime.getTime() - statrtTime.getTime();
        System.out.println("=====diff=" + diff);
        if (diff >= authCode_AvaiableTime * 60 * 1000) {
            isAvaible = false;
        } else {
            isAvaible = true;
        }
        return isAvaible;
    }

    /**
     * These fields are shared by authCodeDaojiS, clearAuthCodeTime and the timer task. totalTime
     * holds the seconds left and is lowered once per tick.
     */
    protected Handler authCode_handler;
    public AuthCodeTimerTask authCode_TimerTask;
    protected Timer authCode_timer;
    public int totalTime = 6;

    /**
     * 设置时间计时
     */
    public void authCodeDaojiS() {
        // new Handler() binds to the calling thread's looper. This method is reached from onClick
        // on the UI thread, so handleMessage can touch views while the Timer runs on its own
        // thread.
        authCode_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (totalTime > 1) {
                    register_get_code.setClickable(false);
                    totalTime--;
                    register_get_code.setText("还有" + totalTime + "秒");
                    register_get_code.setBackgroundResource(R.drawable.register_codebg_grey);
                } else {
                    resetCodeState();
                }
            }
        };

        // Any earlier timer is cancelled first, so repeated requests never run two countdowns that
        // would each lower totalTime.
        clearAuthCodeTime();
        authCode_TimerTask = new AuthCodeTimerTask();
        authCode_timer = new Timer();
        // Starts with no delay and repeats every 1000 ms.
        authCode_timer.schedule(authCode_TimerTask, 0, 1000);

    }

    /**
     * Cancelling the timer stops future runs, and nulling both fields makes a second call do
     * nothing.
     */
    public void clearAuthCodeTime() {
        if (authCode_timer != null) {
            authCode_timer.cancel(); // 退出计时器
            authCode_timer.purge();
            authCode_timer = null;
        }
        if (authCode_TimerTask != null) {
            authCode_TimerTask.cancel(); // 退出计时器
            authCode_TimerTask = null;
        }
    }

    /**
     * Runs on the Timer thread and only posts an empty message, which leaves all view work to
     * authCode_handler.
     */
    class AuthCodeTimerTask extends TimerTask {
        @Override
        public void run() {
            try {

                Message message = authCode_handler.obtainMessage();
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The handler disables register_get_code during the countdown, so a resend tap is taken only
     * after resetCodeState enables the button again.
     */
    @OnClick(value = { R.id.next_page, R.id.register_get_code, R.id.complete_reset, R.id.user_back_btn })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.next_page:
            // Checks run in this order: empty phone, empty password, phone length of 11, then
            // Utils.isValidUserName with a range of 6 to 20. The first failure shows a toast and
            // leaves the first page visible.
            phone = reset_phone.getEditableText().toString();
            psd = reset_psd.getEditableText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast("手机号不能为空");
                break;
            }
            if (TextUtils.isEmpty(psd)) {
                showToast("重置密码不能为空");
                break;
            }
            if (phone.length() != 11) {
                showToast("手机号不符合要求");
                break;
            }
            if (!Utils.isValidUserName(psd, 6, 20)) {
                showToast("密码不符合要求");
                break;
            }
            // The pages switch only after every check passes, and then the countdown and code
            // request begin.
            first_page.setVisibility(View.GONE);
            second_page.setVisibility(View.VISIBLE);
            again_getAuthCode();
            break;
        case R.id.register_get_code:
            again_getAuthCode();
            break;

        case R.id.complete_reset:
            completeUpdate();
            break;
        case R.id.user_back_btn:
            finish();
            break;
        }

    }

    private void completeUpdate() {
        String auth_code = register_authcode.getEditableText().toString();
        if (TextUtils.isEmpty(auth_code)) {
            showToast("验证码不能为空");
            return;
        } else {
            // endTime must be set before isCodeAvaible runs, because that method subtracts
            // statrtTime from it.
            endTime = new Date(System.currentTimeMillis());
            if (!isCodeAvaible()) {
                showToast("验证码失效，请重新发送");
                return;
            } else {
                // Sends the phone and password captured on the first page together with the typed
                // code.
                Api.updatePassword(phone, psd, auth_code, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String json = responseInfo.result;
                            User user = JsonParser.upLoadResource(json);
                            if (user != null && user.getResult() != null) {
                                Result result = user.getResult();
                                // A result of 1 puts the phone number in the launching intent's
                                // "telephone" extra, returns RESULT_OK and closes the screen. A
                                // result of 3 means the code was wrong, and any other value shows
                                // the server message. A null user or result shows nothing.
                                if (result.getResult() == 1) {
                                    showToast("修改成功");
                                    Intent intent = getIntent();
                                    intent.putExtra("telephone", phone);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else if (result.getResult() == 3) {
                                    showToast("验证码错误");
                                } else {
                                    showToast("修改失败" + result.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("修改失败");
                    }
                });
            }
        }
    }

}
