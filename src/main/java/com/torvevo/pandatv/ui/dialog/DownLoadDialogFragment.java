/*
 * Non-cancellable progress dialog for a software update: initViews titles the dialog, blocks back
 * and outside-touch dismissal and wires an optional cancel listener, and the caller then pushes
 * progress through setProgress. Because the listener is attached only inside initViews,
 * setCancelClick must be called before the dialog's views are built.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class DownLoadDialogFragment extends BaseDialogFragment {

    private ProgressBar mProgress;
    private CustomFontTextView tvProgress,tv_cancel;
    private View.OnClickListener cancelClick;



    @Override
    protected int getContentRes() {
        // Clears the inherited isNoDefTitle flag whenever the layout id is requested, before
        // initViews sets the title.
        isNoDefTitle = false;
        return R.layout.softupdate_progress;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        dialog.setTitle(R.string.soft_updating);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
        tvProgress = (CustomFontTextView) dialog.findViewById(R.id.tv_progress);
        tv_cancel = (CustomFontTextView) dialog.findViewById(R.id.tv_cancel);
        if (cancelClick != null) {
            tv_cancel.setOnClickListener(cancelClick);
        }
        JLog.e("mprogress=" + mProgress);
    }


    public void setProgress(int progress, String progressTx) {
        // Calls made before initViews has found the views are dropped; progress is not buffered
        // for later.
        if(mProgress !=null) {
            mProgress.setProgress(progress);
            tvProgress.setText(progressTx);
        }
    }

    public DownLoadDialogFragment setCancelClick(View.OnClickListener cancelClick) {
        this.cancelClick = cancelClick;
        return this;
    }
}
