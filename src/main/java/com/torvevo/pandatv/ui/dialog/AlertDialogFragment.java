/*
 * Alert dialog with an optional title, a message, and cancel and OK buttons, set up by chained
 * setters that may run before or after the dialog exists. The setters keep their values in fields.
 * initViews applies the gravity and the outside-touch flag, and onResume pushes the button, title
 * and message texts. Each button asks the OnViewClick listener whether to close, and without a
 * listener it closes. Any dismissal then reports a message with what -2 to the base class
 * callBack.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

/**
 * 自定义dialog
 */
public class AlertDialogFragment extends BaseDialogFragment {

    /**
     * Passed as viewItem to OnViewClick so the listener can tell which button was tapped, and
     * activeItem is always 0 from this class.
     */
    public static final int VIEW_ITEM_CANCLE = 11;
    public static final int VIEW_ITEM_OK = 12;
    protected CustomFontTextView msg;
    private boolean cancelOut;
    /**
     * True between onResume and onPause, and while true setTitleStr and setMsgStr write straight
     * to the views instead of waiting for the next resume.
     */
    private boolean isShowing;
    private String titleStr;
    private String msgStr;
    private String cancleStr;
    private String okStr;
    /**
     * Gravity asked for the message; initViews applies it to every new dialog.
     */
    private Integer msgGravityTemp;
    /**
     * When true, setText uses the string fields even if a resource id was also set.
     */
    private boolean useStr;
    private CustomFontTextView title;
    protected CustomFontTextView cancle;
    protected CustomFontTextView ok;
    private OnViewClick onViewClick;
    @StringRes
    private int cancleStrRes = -1;
    @StringRes
    private int okStrRes = -1;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_alert_dialog;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        title = (CustomFontTextView) dialog.findViewById(R.id.alert_title);
        msg = (CustomFontTextView) dialog.findViewById(R.id.alert_msg);
        cancle = (CustomFontTextView) dialog.findViewById(R.id.alert_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is the default, and a listener can return false to keep the dialog open
                // after the tap.
                boolean close = true;
                if (onViewClick != null) {
                    close = onViewClick.onViewClick(view, VIEW_ITEM_CANCLE, 0);
                }
                if (close)
                    dismiss();
            }
        });

        ok = (CustomFontTextView) dialog.findViewById(R.id.alert_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean close = true;
                if (onViewClick != null) {
                    close = onViewClick.onViewClick(view, VIEW_ITEM_OK, 0);
                }
                if (close)
                    dismiss();
            }
        });
        // Applied here because setCancelOut only reaches a dialog that already exists, so a value
        // set before creation waits in cancelOut.
        dialog.setCanceledOnTouchOutside(cancelOut);
        if (msgGravityTemp != null) {
            msg.setGravity(msgGravityTemp);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        JLog.e("isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser) {
            if (msg != null) {

            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JLog.e("hidden=" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears isShowing, so each resume refills the buttons, title and message from the
        // stored fields.
        if (!isShowing) {


            isShowing = true;
            setText(cancle, cancleStrRes, cancleStr);
            setText(ok, okStrRes, okStr);
            if (TextUtils.isEmpty(titleStr))
                title.setVisibility(View.GONE);
            else {
                title.setVisibility(View.VISIBLE);
                title.setText(titleStr);
            }
            msg.setText(msgStr);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        JLog.e("call interface=" + dialog);
        /**
         * 手动取消，表示取消了
         */
        if (callBack != null) {
            // Message.obtain takes a pooled Message, and what -2 is sent for every dismissal,
            // including the one that follows a button tap closing the dialog.
            Message msg = Message.obtain();
            msg.what = -2;
            callBack.onCallBackMsg(this, msg);
        }
        super.onDismiss(dialog);
    }

    /**
     * Stores the gravity for dialogs not yet built and, if the message view and dialog already
     * exist, applies it at once.
     */
    public AlertDialogFragment setMsgGravity(int gravity) {
        msgGravityTemp = gravity;
        if (msg != null && getDialog() != null)
            msg.setGravity(gravity);
        return this;
    }

    /**
     * Changes the live dialog only when both msg and the dialog exist, and otherwise initViews
     * applies the stored flag later.
     */
    public AlertDialogFragment setCancelOut(boolean isCancel) {
        this.cancelOut = isCancel;
        if (msg != null && getDialog() != null)
            getDialog().setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public AlertDialogFragment setCallBackS(ICallBack callBack) {
        setCallBack(callBack);
        return this;
    }

    /**
     * Picks the resource id first unless useStr is set, then a non-empty string, and returns false
     * when neither was given so the view keeps its layout text. Example: okStrRes set to
     * R.string.go_setting with useStr false shows that resource even if okStr is also set.
     */
    private boolean setText(CustomFontTextView tv, @StringRes int str, String str1) {

        boolean isText = true;
        if (str != -1
                && !useStr) {
            tv.setText(str);
        } else if (TextUtils.isEmpty(str1)) {
            // nothing given: the button keeps its layout text (cancel: "取消")
            isText = false;
        } else {
            tv.setText(str1);
        }
        return isText;
    }

    public AlertDialogFragment setCancleStrRes(int cancleStrRes) {
        this.cancleStrRes = cancleStrRes;
        return this;
    }

    public AlertDialogFragment setOkStrRes(int okStrRes) {
        this.okStrRes = okStrRes;
        return this;
    }

    /**
     * Null is turned into an empty string, which setText treats as no text, so the layout label
     * stays.
     */
    public AlertDialogFragment setCancleStr(String cancleStr) {
        this.cancleStr = cancleStr;
        if (this.cancleStr == null)
            this.cancleStr = "";
        return this;
    }

    public AlertDialogFragment setOkStr(String okStr) {
        this.okStr = okStr;
        if (this.okStr == null)
            this.okStr = "";
        return this;
    }

    public AlertDialogFragment setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        if (this.titleStr == null)
            this.titleStr = "";
        // Only while showing does this touch the view, and otherwise onResume applies the stored
        // title when the dialog next resumes.
        if (isShowing) {
            title.setText(this.titleStr);
            if (TextUtils.isEmpty(this.titleStr))
                title.setVisibility(View.GONE);
            else if (title.getVisibility() == View.GONE)
                title.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public AlertDialogFragment setMsgStr(String msgStr) {
        this.msgStr = msgStr;
        if (this.msgStr == null)
            this.msgStr = "";
        if (isShowing) {
            msg.setText(this.msgStr);
        }
        return this;
    }

    /**
     * Affects the button texts only if set before onResume, since setText runs nowhere else.
     */
    public AlertDialogFragment setUseStr(boolean useStr) {
        this.useStr = useStr;
        return this;
    }

    /**
     * 监听View
     */
    public AlertDialogFragment setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
        return this;
    }

    public interface OnViewClick {

        /**
         * 是否响应关闭事件{@link AlertDialogFragment#getDialog()#dismiss()}
         *
         * @param view       View
         * @param viewItem   View的索引
         * @param activeItem 点击View，
         * @return 是否响应关闭事件{@link AlertDialogFragment#getDialog()#dismiss()}
         */
        boolean onViewClick(View view, int viewItem, int activeItem);

    }


}
