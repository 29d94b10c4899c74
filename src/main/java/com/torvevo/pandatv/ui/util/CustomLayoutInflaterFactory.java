/*
 * Inflater factory that replaces every plain TextView tag with a CustomFontTextView built from the
 * same attributes; for any other name it returns null, so normal inflation goes ahead.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.View;

import com.torvevo.pandatv.ui.widget.CustomFontTextView;

public class CustomLayoutInflaterFactory implements LayoutInflaterFactory{
    @Override
    public View onCreateView(View parent, String name,  Context context,  AttributeSet attrs) {
        return "TextView".equals(name)?new CustomFontTextView(context,attrs):null;
    }
}
