/*
 * Asks whether playback should start from the beginning or resume from a saved breakpoint. Each
 * choice is reported through the inherited callBack as a Message whose what field is BEGIN_PLAY or
 * BREAKPOINT_PLAY, and the dialog is then dismissed. The cancel label dismisses without sending
 * anything, and with no callBack set a choice only closes the dialog.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class ContinueSelectFragment extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Message.what value sent when the user chooses to play from the start; hosts compare against
     * this constant.
     */
    public static final int BEGIN_PLAY = 1;

    /**
     * Message.what value sent when the user chooses to resume at the breakpoint.
     */
    public static final int BREAKPOINT_PLAY = 2;

    private CustomFontTextView beginning_cv;

    private CustomFontTextView breakpoint_cv;

    private CustomFontTextView cancel_cv;


    public void onButtonPressed(Uri uri) {

    }

    @Override
    protected int getContentRes() {
        return R.layout.fragment_continue_select;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        beginning_cv = (CustomFontTextView) dialog.findViewById(R.id.continue_beginning);
        breakpoint_cv = (CustomFontTextView) dialog.findViewById(R.id.continue_breakpoint);
        cancel_cv = (CustomFontTextView) dialog.findViewById(R.id.continue_cancel);

        beginning_cv.setOnClickListener(this);
        breakpoint_cv.setOnClickListener(this);
        cancel_cv.setOnClickListener(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if (view == beginning_cv) {
            if (callBack != null) {
                // A fresh Message is built for each tap and handed straight to the callback rather
                // than posted through a Handler.
                Message message = new Message();
                message.what = BEGIN_PLAY;
                callBack.onCallBackMsg(this, message);
            }
            dismiss();
        } else if (view == breakpoint_cv) {
            if (callBack != null) {
                Message message = new Message();
                message.what = BREAKPOINT_PLAY;
                callBack.onCallBackMsg(this, message);
            }
            dismiss();
        } else if (view == cancel_cv) {
            dismiss();
        }
    }
}
