/*
 * Intro page of the box-binding flow: reports MODE_INTRO and, whatever the previous mode, sets the
 * bottom button to the bind text and returns that string id.
 */
package com.torvevo.pandatv.ui.fragment;

import android.widget.Button;

import com.torvevo.pandatv.R;

import org.xutils.view.annotation.ContentView;

/**
 * 说明
 */

@ContentView( R.layout.fragment_bind_intro)
public class BindIntroFragment extends BaseBindFragment {



    @Override
    public int getMode() {
        return MODE_INTRO;
    }

    @Override
    public int bottomBtnReset(int preMode, Button bottonTvTitle) {
        if(bottonTvTitle!=null){
            bottonTvTitle.setText(R.string.bind_set_top_box);
        }
        return R.string.bind_set_top_box;
    }
}
