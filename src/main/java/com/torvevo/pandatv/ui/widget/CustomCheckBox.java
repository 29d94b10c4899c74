/*
 * A check box that uses the shared typeface from FontProvider and can change its checked state
 * without notifying its listener. setOnCheckedChangeListener keeps a copy of the listener, so
 * setChecked(boolean, boolean) can detach it, change the state, and reattach it.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.torvevo.pandatv.utils.FontProvider;

public class CustomCheckBox extends AppCompatCheckBox {
    /**
     * The listener last passed to setOnCheckedChangeListener, kept here so it can be detached and
     * restored.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CustomCheckBox(Context context) {
        super(context);
        setTypeface(FontProvider.getTypeface(context));
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontProvider.getTypeface(context));
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontProvider.getTypeface(context));
    }

    @Override
    public void setChecked(boolean checked) {

        super.setChecked(checked);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        checkedChangeListener = listener;

    }

    /**
     * When callListener is false, the listener is removed around the state change so no callback
     * fires; detaching also sets the copied field to null, which is why temp holds the listener
     * until it is reattached.
     */
    public void setChecked(boolean checked, boolean callListener) {
        if (!callListener && checkedChangeListener != null) {
            CompoundButton.OnCheckedChangeListener temp = checkedChangeListener;
            setOnCheckedChangeListener(null);
            setChecked(checked);
            setOnCheckedChangeListener(temp);
        } else {
            setChecked(checked);
        }
    }
}
