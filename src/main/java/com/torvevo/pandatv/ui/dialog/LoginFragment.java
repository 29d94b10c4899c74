/*
 * Phone-number login dialog: the user requests a verification code, types it in and logs in. A
 * successful login stores the user, then uploads play histories recorded without a user and writes
 * them back locally under the new user id. groupOrderHelper counts outstanding async steps, so the
 * button is re-enabled and the dialog dismissed only after the login request and any history
 * upload have both ended. A Handler-driven one-second countdown on the code button blocks repeat
 * requests and is stopped in onDetach.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.beans.WoHistory;
import com.torvevo.pandatv.beans.WoUser;
import com.torvevo.pandatv.db.DBUtils;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.widget.CustomFontEditText;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.GroupOrderHelper;
import com.torvevo.pandatv.utils.HistoryCacheUtil;
import com.torvevo.pandatv.utils.UserManager;

import java.lang.reflect.Type;
import java.util.List;

public class LoginFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * String.matches needs a whole-string match: exactly 11 digits, starting with 1 and a second
     * digit of 3, 5, 6, 7 or 8; a 10-digit or 12-digit input fails.
     */
    public static final String PHONE_MATCH = "1[35678][0-9]{9}";

    /**
     * Countdown length in seconds; also the value CountDown resets to after each completed run.
     */
    private final int CountDownSec = 60;

    private CustomFontEditText phone, verification;
    private CustomFontTextView verificationBtn, login;

    private String verificationCode;

    /**
     * Incremented for each code request and handed to the callback through setInt1.
     */
    private int verNum;

    private Handler mHandler;

    private CountDown countDown;

    private GroupOrderHelper groupOrderHelper;

    /**
     * Value set by setOrder and echoed in arg1 of the dismiss message; -1 means none and is
     * restored after every dismiss.
     */
    private int order = -1;

    public LoginFragment() {
    }


    @Override
    public void onDetach() {
        // Stops the countdown: clearing canContinue keeps a running tick from rescheduling itself,
        // removeCallbacks drops the pending tick, and nulling the field makes the next
        // startCountDown begin again from 60.
        if (mHandler != null && countDown != null) {
            countDown.setCanContinue(false);
            mHandler.removeCallbacks(countDown);
            countDown = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupOrderHelper = new GroupOrderHelper();
    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        phone = (CustomFontEditText) dialog.findViewById(R.id.login_et_phone);
        verification = (CustomFontEditText) dialog.findViewById(R.id.login_et_verification);
        verificationBtn = (CustomFontTextView) dialog.findViewById(R.id.login_tx_get_verification);
        login = (CustomFontTextView) dialog.findViewById(R.id.login_tx_login);
        verificationBtn.setOnClickListener(this);
        login.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == verificationBtn) {
            getVerificationCode();
        } else if (view == login) {
            login();
        }
    }


    private void getVerificationCode() {
        String phoneStr = phone.getText().toString();
        if (isPhoneValue(phoneStr)) {
            // Disabled for the whole request; onEnd re-enables it only on failure, because after
            // success the countdown re-enables it when it reaches zero.
            verificationBtn.setEnabled(false);
            verNum++;
            NetUtils.getInstance().getAdapter().getVerificationCode(phoneStr, new AbsNetCallBack<Object>(Object.class) {
                private boolean isSuc;

                @Override
                public void onSuc(Object s) {
                    verificationCode = s.toString();
                    isSuc = true;
                    startCountDown();
                }

                @Override
                public void onError(Throwable ex, String errorMsg, int netCode) {
                    JLog.e("net code=" + netCode);
                    super.onError(ex, errorMsg, netCode);
                    toast(errorMsg);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (!isSuc) {
                        verificationBtn.setEnabled(true);
                    }
                }
            }.setInt1(verNum));
        } else {
            toast(R.string.please_input_right_phone);
        }
    }

    private void login() {
        String phoneStr = phone.getText().toString();
        if (!isPhoneValue(phoneStr)) {
            toast(R.string.please_input_right_phone);
        } else {
            String ver = verification.getText().toString();
            if (TextUtils.isEmpty(ver)) {
                toast(R.string.please_input_verification);
            } else {
                // The button stays disabled until orderFinish sees the step count reach zero.
                // Worked count: addOne here gives 1; a successful onSuc calls updateHistories,
                // which adds one for 2; this request's onEnd drops it to 1, and the end of the
                // history chain drops it to 0, re-enabling login and dismissing because the user
                // is now logged in. On failure the count goes from 1 to 0, login is re-enabled and
                // the dialog stays open.
                login.setEnabled(false);
                groupOrderHelper.addOne();
                NetUtils.getInstance().getAdapter().login(phoneStr, ver, new AbsNetCallBack<WoUser>(WoUser.class) {
                    boolean isSuc = false;

                    @Override
                    public void onSuc(WoUser woUser) {
                        if (woUser != null) {
                            if (woUser.isSuc()) {

                                UserManager.getInstance().setUser(getContext(), woUser);
                                updateHistories();
                                isSuc = true;
                            } else {
                                // A response that is not isSuc keeps the dialog open and shows the
                                // server's comment when one is provided.
                                if (!TextUtils.isEmpty(woUser.getComment())) {
                                    toast(woUser.getComment());
                                }
                            }
                        }

                    }

                    @Override
                    public void onEnd() {
                        // Releases this request's step whether it succeeded or not.
                        orderFinish();
                    }
                });
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss, including the automatic one after login, tells the host with what -2 and
        // arg1 set to the current order.
        if (callBack != null) {
            Message m = Message.obtain();
            m.what = -2;
            m.arg1 = order;
            callBack.onCallBackMsg(this, m);
        }
        order = -1;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    private void updateHistories() {
        groupOrderHelper.addOne();
        HistoryCacheUtil.getNoUerHistoryList(new DBUtils.DBListAsyncCallBack<WoHistory>() {
            // Filled only by doOther when there are histories to upload; while it stays empty,
            // findListInDB skips the upload and releases the step added above.
            String str = null;

            @Override
            public void findListInDB(List<WoHistory> result) {

                if (!TextUtils.isEmpty(str)) {
                    updateHistoriesToNet(result, str);
                } else {
                    orderFinish();
                }
            }

            @Override
            public void doOther(List<WoHistory> result) {

                if (DatasUtils.isListValued(result)) {
                    // Only fields annotated with @Expose are serialized, and the JSON is built
                    // before the user id is assigned to each record below.
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    str = gson.toJson(result);

                    JLog.e("histories result is\n" + result + "\njson histories is\n" + str);

                    // Tags each local record with the logged-in user's id, so the later database
                    // replace stores them under this user.
                    for (int i = 0; i < result.size(); i++) {
                        WoHistory wh = result.get(i);
                        wh.setUserId(UserManager.getInstance().getUser().getUid());
                    }
                }
            }
        });
    }

    private void updateHistoriesToNet(final List<WoHistory> list, String str) {
        NetUtils.getInstance().getAdapter().setPlayRecordList(UserManager.getInstance().getToken(), str, new AbsNetCallBack<Object>((Type) String.class) {
            @Override
            public void onSuc(Object s) {
                JLog.e("update suc");
                // Written back only after the server accepts the upload, so a failed upload leaves
                // the stored records as they were.
                DBUtils.getInstance().replaceListAxync(list);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Runs on success and on failure, releasing the step added in updateHistories.
                orderFinish();
            }
        });
    }

    /**
     * Called once per finished step; at zero it re-enables login and dismisses only if UserManager
     * now reports a logged-in user.
     */
    private synchronized void orderFinish() {
        groupOrderHelper.removeOne();
        if (groupOrderHelper.getCount() <= 0) {
            login.setEnabled(true);
            if (UserManager.getInstance().isLogin()) {
                dismiss();
            }
        }
    }


    private boolean isPhoneValue(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches(PHONE_MATCH);
    }

    private void startCountDown() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (countDown == null) {
            countDown = new CountDown();
        }
        mHandler.post(countDown.setCanContinue(true));
    }

    /**
     * Each run shows the remaining seconds and reschedules itself a second later while canContinue
     * holds: starting at 60 it shows "60s", then counts down to "1s", and the run at 0 re-enables
     * the button with the re-request text.
     */
    private class CountDown implements Runnable {
        private int downSec = CountDownSec;
        private boolean canContinue;

        @Override
        public void run() {
            if (downSec <= 0) {
                verificationBtn.setEnabled(true);
                verificationBtn.setText(R.string.get_verification_code_re);
                // ready for the next request
                downSec = CountDownSec;
            } else {
                verificationBtn.setText(downSec + "s");
                downSec--;
                if (canContinue) {
                    mHandler.postDelayed(countDown, 1000);
                }
            }
        }

        public CountDown setCanContinue(boolean canContinue) {
            this.canContinue = canContinue;
            return this;
        }
    }
}
