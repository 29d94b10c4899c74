/*
 * Shows the layout bound by ContentView and adds no behaviour beyond the base class.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 意见反馈模块的界面
 */
@ContentView(R.layout.activity_idea)
public class IdeaActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
