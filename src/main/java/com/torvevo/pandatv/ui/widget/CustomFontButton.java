/*
 * A button that sets the typeface from FontProvider in each constructor, so instances created in
 * code or inflated from XML use that font instead of the theme's default.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.torvevo.pandatv.utils.FontProvider;

public class CustomFontButton extends AppCompatButton {
    public CustomFontButton(Context context) {
        super(context);
        setTypeface(FontProvider.getTypeface(context));
    }

    public CustomFontButton(Context context, AttributeSet attrs){
        super(context,attrs);
        setTypeface(FontProvider.getTypeface(context));
    }
    public CustomFontButton(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        setTypeface(FontProvider.getTypeface(context));
    }

}
