/*
 * Shows a one-button notice dialog built on the same layout as the unsichuan notice, with the
 * title replaced by the video-un-shelve string. Tapping the button dismisses it, and every
 * dismissal then reports to the callback, if one is set, before the base class handles it.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class UnShelveDialogFragment extends BaseDialogFragment {

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dia_unsichuan;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        CustomFontTextView alert_title = (CustomFontTextView) dialog.findViewById(R.id.alert_title);
        alert_title.setText(R.string.video_un_shelve);
        dialog.findViewById(R.id.unsichuan_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callBack != null) {
            Message msg = Message.obtain();
            // The receiver gets this dialog as the sender and -2 as the message code.
            msg.what = -2;
            callBack.onCallBackMsg(UnShelveDialogFragment.this, msg);
        }
        super.onDismiss(dialog);
    }
}
