/*
 * Static helpers for TabLayout tabs: selection styling, font setting and fragment tag naming.
 * onTabSelected gives a tab a CustomFontTextView custom view, colors it red and draws an underline
 * as wide as the label text, while onTabUnselected turns it gray and clears the underline. The
 * font helpers reach each tab's internal TextView through reflection.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.utils.FontProvider;

import java.lang.reflect.Field;

public class CustomTabUtil {

    public static void onTabSelected(Context context, TabLayout tabLayout, TabLayout.Tab tab) {
        onTabSelected(context, tabLayout, tab,R.layout.item_home_column);
    }

    public static void onTabSelected(Context context, TabLayout tabLayout, TabLayout.Tab tab, @LayoutRes int layRes) {

        if (tab != null) {
            CustomFontTextView cf;
            // A custom view set earlier is reused; either way it must be a CustomFontTextView or
            // the cast throws, so layRes must inflate one as its root.
            if (tab.getCustomView() != null) {
                cf = (CustomFontTextView) tab.getCustomView();
            } else {
                cf = (CustomFontTextView) LayoutInflater.from(context).inflate(layRes, tabLayout, false);
                cf.setText(tab.getText());
                tab.setCustomView(cf);
            }
            cf.setTextColor(context.getResources().getColor(R.color.colorRedMain));
            Drawable drawable = context.getResources().getDrawable(R.drawable.home_column_se);
            // A separate Paint with the label's size and typeface measures the text, so the
            // underline matches the text width rather than the tab width; the bounds fix its
            // height at 5 pixels.
            Paint p = new Paint();
            p.setTextSize(cf.getTextSize());
            p.setTypeface(cf.getTypeface());
            float tw = p.measureText(tab.getText().toString());
            drawable.setBounds(0, 0, (int) tw, 5);
            cf.setCompoundDrawables(null, null, null, drawable);
        }
    }

    public static void onTabUnselected(Context context, TabLayout tabLayout, TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            CustomFontTextView cf = (CustomFontTextView) tab.getCustomView();
            cf.setTextColor(context.getResources().getColor(R.color.colorTxGray));
            cf.setCompoundDrawablesRelative(null, null, null, null);
        }
    }

    public static void setTabLayouFont(Context context, TabLayout tabLayout) {
        try {
            int c = tabLayout.getTabCount();
            for (int i = 0; i < c; i++) {
                setTabFont(context, tabLayout.getTabAt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTabFont(Context context, TabLayout.Tab tab) {
        try {
            // Reads the private fields mView and mTextView of the design library's tab classes; if
            // either is missing, the exception is caught and printed and the tab keeps its font.
            Field viewField = tab.getClass().getDeclaredField("mView");
            viewField.setAccessible(true);
            Object tabView = viewField.get(tab);
            Field textViewField = tabView.getClass().getDeclaredField("mTextView");
            textViewField.setAccessible(true);
            TextView textView = (TextView) textViewField.get(tabView);
            textView.setTypeface(FontProvider.getTypeface(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces tags such as android:switcher:5:2 for viewId 5 and id 2.
     */
    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

}
