/*
 * Lets a user type feedback text and submit it, enabling the commit button only while the input
 * holds text. Submitting needs a logged-in user: without one it opens the login dialog, otherwise
 * it posts the text with the user's token and shows progress until the callback answers. Leaving
 * with typed text, by back or cancel, first opens a confirm dialog whose OK button submits before
 * the page closes. The login and alert dialogs are each created once and reused.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;
import com.torvevo.pandatv.ui.dialog.LoginFragment;
import com.torvevo.pandatv.ui.util.TitleUtils;
import com.torvevo.pandatv.utils.UserManager;

import java.lang.reflect.Type;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈的输入Activity
 */
@ContentView(R.layout.activity_feedback_commit)
public class FeedBackCommitActivity extends BaseActivity {

    @ViewInject(R.id.ll_feedback_commit)
    private View vCommit;
    @ViewInject(R.id.title_tx_cancel)
    private View vCancel;
    @ViewInject(R.id.edt_feedback_content)
    private EditText edtInput;
    private LoginFragment loginFragment;
    private AlertDialogFragment alertDialogFragment;
    /**
     * Tag under which the confirm dialog is added to the fragment manager.
     */
    private final String TAG_ALERT = "tag_alert";
    private BaseDialogFragment.ICallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new TitleUtils(this).setTitle("意见反馈");
        initVew();
    }

    private void initVew(){
        // Starts disabled because the input is empty on entry; the watcher below is what turns it
        // on and off afterwards.
        vCommit.setEnabled(false);
        edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text, even a single space, enables commit; clearing the field,
                // including the setText("") after a successful submit, disables it again.
                if(s.length()>0){
                    vCommit.setEnabled(true);
                }else {
                    vCommit.setEnabled(false);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Intercepts back only when there is text and the confirm dialog is not already resumed;
        // with the input empty or the dialog on screen, back proceeds normally.
        if(!isInputEmpty()&&(alertDialogFragment==null||!alertDialogFragment.isResumed())){
            showAlterDialog();
        }else{
            super.onBackPressed();
        }
    }

    @Event({R.id.ll_feedback_commit,R.id.title_tx_cancel})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.ll_feedback_commit:
                // Without a login the text is kept and only the login dialog is shown; the user
                // has to tap commit again after logging in.
                if(!UserManager.getInstance().isLogin()){
                    showLoginFrament(getSupportFragmentManager());
                }else{
                    String content = edtInput.getText().toString();
                    // Progress is shown before the request and closed in both onSuc and onError,
                    // so a completed request hides it either way.
                    showProgress();
                    NetUtils.getInstance().getAdapter().sendFeedback(UserManager.getInstance().getToken(), content, new AbsNetCallBack<Object>((Type) String.class) {
                        @Override
                        public void onSuc(Object s) {
                            // Clearing the input also disables the commit button through the text
                            // watcher.
                            edtInput.setText("");
                            Toast.makeText(FeedBackCommitActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
                            closeProgress();
                        }

                        @Override
                        public void onError(Throwable ex, String errorMsg, int netCode) {
                            // Keeps the base class error handling before adding the failure toast.
                            super.onError(ex, errorMsg, netCode);
                            Toast.makeText(FeedBackCommitActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                            closeProgress();
                        }
                    });
                }
                break;
            case R.id.title_tx_cancel:
                // Cancel closes at once when nothing has been typed; otherwise the user goes
                // through the confirm dialog.
                if(isInputEmpty()){
                    finish();
                }else{
                    showAlterDialog();
                }
                break;
        }
    }

    private boolean isInputEmpty(){
        // True for an empty string; text made only of spaces counts as non-empty.
        return TextUtils.isEmpty(edtInput.getText().toString());
    }

    private void showLoginFrament(FragmentManager fragmentManager){
        // The login dialog instance is kept and shown again on later taps instead of being
        // rebuilt.
        if (loginFragment == null) {
            JLog.e("new login fragment");
            loginFragment = new LoginFragment();
        }
        loginFragment.show(fragmentManager, "fragment_login");
    }

    private void showAlterDialog(){
        // Built on first use only; later calls reuse the same instance and its listener.
        if(alertDialogFragment==null){
            alertDialogFragment = new AlertDialogFragment();
            alertDialogFragment.setTitleStr(getString(R.string.prompt));
            alertDialogFragment.setMsgStr(getString(R.string.commit_cancle_msg));
            alertDialogFragment.setOkStrRes(R.string.button_ok);
            alertDialogFragment.setOnViewClick(new AlertDialogFragment.OnViewClick() {
                @Override
                public boolean onViewClick(View view, int viewItem, int position) {
                    // 12: 确定按钮
                    if (viewItem == AlertDialogFragment.VIEW_ITEM_OK) {
                        // On OK, fires the commit button's click so the normal submit path runs,
                        // including the login check.
                        vCommit.callOnClick();
                    }
                    // Runs for every button, so the page closes whether or not the user confirmed.
                    finish();
                    return true;
                }
            });
        }
        // Skips showing while the dialog is already resumed, so the same fragment is not added
        // twice.
        if(!alertDialogFragment.isResumed()){
            alertDialogFragment.show(getSupportFragmentManager(),TAG_ALERT);
        }
    }
}
