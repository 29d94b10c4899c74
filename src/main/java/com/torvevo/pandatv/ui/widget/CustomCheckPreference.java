/*
 * A SwitchPreference subclass that adds no behavior; each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package com.torvevo.pandatv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

public class CustomCheckPreference extends SwitchPreference {
    public CustomCheckPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument superclass constructor only exists from Lollipop, so code running on older
     * versions must use the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomCheckPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomCheckPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckPreference(Context context) {
        super(context);
    }
}
