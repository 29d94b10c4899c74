/*
 * Bottom sheet that asks whether to continue on the current network. Each button reports the
 * choice to an OnNetPromptCallBack (false for cancel, true for continue) and then closes the
 * sheet. The callback comes from the host context on attach if it implements the interface, or
 * from setNetPromptCallBack; without one, the buttons only close the sheet.
 */
package com.torvevo.pandatv.ui.fragment;

import android.content.Context;
import android.view.View;

import com.torvevo.pandatv.R;

public class NetPromptFragment extends BaseBottomSheetFrag {

    private OnNetPromptCallBack netPromptCallBack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that implements the interface replaces any callback set earlier; calling the
        // setter after attach overrides it again.
        if (context instanceof OnNetPromptCallBack)
            netPromptCallBack = (OnNetPromptCallBack) context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_net_prompt;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.net_prompt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netPromptCallBack != null) {
                    netPromptCallBack.onNetPromptCallBack(false);
                }
                // The choice is reported before the sheet is closed.
                close(true);
            }
        });
        rootView.findViewById(R.id.net_prompt_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (netPromptCallBack != null) {
                    netPromptCallBack.onNetPromptCallBack(true);
                }
                close(true);
            }
        });
    }

    /**
     * Returns this so it can be chained when the sheet is created.
     */
    public NetPromptFragment setNetPromptCallBack(OnNetPromptCallBack netPromptCallBack) {
        this.netPromptCallBack = netPromptCallBack;
        return this;
    }

    /**
     * continued is true only for the continue button.
     */
    public interface OnNetPromptCallBack {
        void onNetPromptCallBack(boolean continued);
    }
}
