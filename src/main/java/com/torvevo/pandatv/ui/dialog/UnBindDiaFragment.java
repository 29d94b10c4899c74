/*
 * Asks the user to confirm unbinding: the sure label sends a Message with what OK_TAG to the
 * inherited callBack and dismisses, and the cancel label just dismisses.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class UnBindDiaFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Message.what value the host checks to learn that the user confirmed.
     */
    public static final int OK_TAG = 1;

    private CustomFontTextView sure_tv, cancel_tv;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dia_unbind_stb;
    }


    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        sure_tv = (CustomFontTextView) dialog.findViewById(R.id.unbind_stb_sure);
        cancel_tv = (CustomFontTextView) dialog.findViewById(R.id.unbind_stb_cancel);

        sure_tv.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == sure_tv) {
            if (callBack != null) {
                Message message = new Message();
                message.what = OK_TAG;
                callBack.onCallBackMsg(this, message);
                // The dismiss sits inside the callBack check, so it runs only after the host has
                // been told.
                dismiss();

            }

        } else if (view == cancel_tv) {
            dismiss();
        }
    }
}
