/*
 * Dialog for editing the logged-in user's nickname: it prefills the current name, and on confirm
 * writes a changed, non-empty name into the UserManager user, persists it with saveLogin, notifies
 * the host and closes. The cancel icon only dismisses.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontEditText;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.UserManager;

public class NickNameDialog extends BaseDialogFragment implements View.OnClickListener {

    private CustomFontEditText nickName_et;
    private CustomFontTextView sure_tv;
    private ImageView cancel_iv;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dia_nickname;
    }


    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        nickName_et = (CustomFontEditText) dialog.findViewById(R.id.person_et_nickname);
        sure_tv = (CustomFontTextView) dialog.findViewById(R.id.personal_ct_sure);
        cancel_iv = (ImageView) dialog.findViewById(R.id.person_iv_cancel);

        sure_tv.setOnClickListener(this);
        cancel_iv.setOnClickListener(this);
        // Left empty when nobody is logged in.
        if (UserManager.getInstance().isLogin()) {
            nickName_et.setText(UserManager.getInstance().getUser().getNickname());
        }
    }


    @Override
    public void onClick(View view) {
        if (view == sure_tv) {
            reviseUserInfo();
        } else if (view == cancel_iv) {
            dismiss();
        }
    }

    private void reviseUserInfo() {
        String nickName = nickName_et.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            toast("昵称不能为空");
        } else {
            if (UserManager.getInstance().isLogin()) {
                // An unchanged name, or no logged-in user, leaves the dialog open without saving
                // or notifying.
                if (!TextUtils.equals(nickName, UserManager.getInstance().getUser().getNickname())) {
                    UserManager.getInstance().getUser().setNickname(nickName);
                    // The in-memory user is updated first so that saveLogin persists the new
                    // nickname.
                    UserManager.saveLogin(getContext());
                    if (callBack != null) {
                        // The host gets a null Message, so its handler must identify this dialog
                        // by the sender argument rather than by message contents.
                        callBack.onCallBackMsg(this, null);
                    }
                    dismiss();
                }
            }
        }
    }
}
