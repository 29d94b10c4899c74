/*
 * Gives bottom navigation bar labels the app font: as each label TextView is initialised, it
 * receives the typeface FontProvider returns for the stored context.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.utils.OnTextInitListener;
import com.torvevo.pandatv.utils.FontProvider;

public class CustomBottomTextInitListener implements OnTextInitListener{

    protected Context context;

    public CustomBottomTextInitListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTextViewInit(TextView textView,int txtMode,int barMode) {
       textView.setTypeface(FontProvider.getTypeface(context));
    }
}
