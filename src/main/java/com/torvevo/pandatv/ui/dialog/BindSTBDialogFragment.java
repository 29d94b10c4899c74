/*
 * Confirmation dialog with cancel and bind buttons: cancel just closes it, while bind sends a
 * CALLBACK_BIND message carrying the order value in arg1 to the base class callBack and then
 * closes.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

/**
 * 绑定机顶盒
 */
public class BindSTBDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final int CALLBACK_BIND = 1;
    private CustomFontTextView cancel_ct, bind_ct;
    /**
     * Stays -1 until setOrder is called, and that -1 is what arg1 carries if bind is tapped first.
     */
    private int order = -1;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dia_bind_stb;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {

        cancel_ct = (CustomFontTextView) dialog.findViewById(R.id.bind_stb_cancel);
        bind_ct = (CustomFontTextView) dialog.findViewById(R.id.bind_stb_bind);
        cancel_ct.setOnClickListener(this);
        bind_ct.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == cancel_ct)
            dismiss();
        else if (view == bind_ct) {
            if (callBack != null) {
                Message message = new Message();
                message.what = CALLBACK_BIND;
                message.arg1 = order;
                callBack.onCallBackMsg(this, message);
            }
            dismiss();
        }
    }

    /**
     * Read only when bind is tapped, so it can be set any time before that, even while the dialog
     * is showing.
     */
    public void setOrder(int order){
        this.order=order;
    }
}
