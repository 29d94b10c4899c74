/*
 * Provides base behaviour for fragments with an optional edit mode, plus a shared confirmation
 * dialog. The defaults report no data, no editing support and not showing. Subclasses override
 * these and react to the dialog through onViewClick.
 */
package com.torvevo.pandatv.ui.fragment;

import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseFragment;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;

public class HasEditFragment extends BaseFragment implements AlertDialogFragment.OnViewClick {

    protected boolean isEditing = false;
    protected final String TAG_ALERT = "alert_tag";
    protected AlertDialogFragment alertDialogFragment;

    /**
     * Subclasses return true once they hold displayable data.
     */
    public boolean hasValuedData() {
        return false;
    }

    public boolean canEditing() {
        return false;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {

    }

    @Override
    public boolean onViewClick(View btn, int action, int i2) {
        return true;
    }

    protected void showAler() {
        // The dialog is built once, with this fragment as its click handler, and shown again under
        // the same tag on each later call.
        if (alertDialogFragment == null) {
            alertDialogFragment = new AlertDialogFragment().setOkStrRes(R.string.ok)
                    .setOnViewClick(this)
                    .setMsgStr(getString(R.string.histories_del_msg))
                    .setTitleStr(getString(R.string.prompt));
        }
        alertDialogFragment.show(getChildFragmentManager(), TAG_ALERT);
    }

    public boolean onShowing() {
        return false;
    }
}
