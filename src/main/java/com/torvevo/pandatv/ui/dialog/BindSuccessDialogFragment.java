/*
 * Confirmation dialog shown after a successful bind, offering three taps: the close icon only
 * dismisses it, while the play-list and collection-list labels each open a list screen. Both
 * navigation paths launch their activity with a fixed string extra, dismiss the dialog and then
 * finish the host activity, so the user lands on the list with the previous screen gone.
 */
package com.torvevo.pandatv.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseDialogFragment;
import com.torvevo.pandatv.ui.activity.CollectsActivity;
import com.torvevo.pandatv.ui.activity.HistoriesActivity;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class BindSuccessDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageView cancel_iv;
    private CustomFontTextView playList_tv, collList_tv;

    @Override
    protected int getContentRes() {
        return R.layout.fragment_dia_bind_suc;
    }

    @Override
    protected void initViews(Dialog dialog, Bundle savedInstanceState) {
        cancel_iv = (ImageView) dialog.findViewById(R.id.bind_dia_cancel);
        playList_tv = (CustomFontTextView) dialog.findViewById(R.id.bind_dia_play_list);
        collList_tv = (CustomFontTextView) dialog.findViewById(R.id.bind_dia_coll_list);

        cancel_iv.setOnClickListener(this);
        playList_tv.setOnClickListener(this);
        collList_tv.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Taps are routed by comparing the clicked view by identity with the references stored in
        // initViews.
        if (view == cancel_iv) {
            dismiss();
        } else if (view == playList_tv) {
            Intent intent = new Intent(getActivity(), HistoriesActivity.class);
            intent.putExtra("history", "sd");
            startActivity(intent);
            dismiss();
            // Finishing the host activity after starting the new one removes it from the task, so
            // Back from the list does not return to it.
            getActivity().finish();
        } else if (view == collList_tv) {
            Intent intent = new Intent(getActivity(), CollectsActivity.class);
            intent.putExtra("collection", "sb");
            startActivity(intent);
            dismiss();
            getActivity().finish();
        }
    }
}
