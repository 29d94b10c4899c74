/*
 * A TwoStatePreference that stores text for the switch's on and off states and defines an inner
 * checked-change listener that lets the preference change listener reject a toggle. The
 * constructors, onBindView and onCreateView all delegate to the superclass. The labels are kept in
 * two fields and returned unchanged by the getters.
 */
package com.torvevo.pandatv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.TwoStatePreference;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

public class CustomeSwitchPreference extends TwoStatePreference {

    /**
     * Text for the on and off states; null until one of the setters is called.
     */
    private CharSequence mSwitchOn;
    private CharSequence mSwitchOff;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomeSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public CustomeSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);

    }

    public void setSwitchTextOn(CharSequence onText) {
        mSwitchOn = onText;

    }
    public void setSwitchTextOff(CharSequence offText) {
        mSwitchOff = offText;

    }
    /**
     * The resource-id overloads resolve the string through the preference's context and store the
     * result through the CharSequence setters.
     */
    public void setSwitchTextOn(@StringRes int resId) {
        setSwitchTextOn(getContext().getString(resId));
    }
    public void setSwitchTextOff(@StringRes int resId) {
        setSwitchTextOff(getContext().getString(resId));
    }
    public CharSequence getSwitchTextOn() {
        return mSwitchOn;
    }
    public CharSequence getSwitchTextOff() {
        return mSwitchOff;
    }
    /**
     * callChangeListener asks the preference's change listener whether to accept the new value. If
     * it refuses, the button is set back to its previous state; if it accepts, the value is
     * applied to the preference through setChecked.
     */
    private class Listener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                buttonView.setChecked(!isChecked);
                return;
            }

            CustomeSwitchPreference.this.setChecked(isChecked);
        }
    }
}
