/*
 * Activity that runs only BaseActivity's creation and adds no behaviour of its own.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;

import com.torvevo.pandatv.base.BaseActivity;

public class UpdateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
