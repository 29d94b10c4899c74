/*
 * Shows a fixed one-button notice from the unsichuan layout, and its only behaviour is that
 * tapping the acknowledge button dismisses the dialog, with no callback of its own.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;

public class UnSiChuanDialogFragment extends BaseDialogFragment {

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dia_unsichuan;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        dialog.findViewById(R.id.unsichuan_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
