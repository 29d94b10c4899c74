/*
 * Holds a CompoundButton and an optional drawable resource id; the one-argument constructor
 * registers this object as the button's check-change and click listener, and both callbacks have
 * empty bodies.
 */
package com.torvevo.pandatv.ui.util;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.CompoundButton;

public class CustomCheckecImage implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    @DrawableRes
    protected int srcRes;
    protected CompoundButton button;

    public CustomCheckecImage(CompoundButton button){
        this.button=button;
        this.button.setOnCheckedChangeListener(this);
        this.button.setOnClickListener(this);
    }

    /**
     * This constructor only stores the button and the drawable id and registers no listener on the
     * button.
     */
    public CustomCheckecImage(CompoundButton button, int srcRes){
        this.button=button;
        this.srcRes=srcRes;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

    }
}
