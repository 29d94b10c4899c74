/*
 * Binds the shared title bar in an activity's layout: it finds the title text and two back views,
 * and sends clicks on either back view through one listener. That listener first calls an optional
 * extra listener and then finishes the activity. The setters return this so calls can be chained.
 * The activity is held only through a WeakReference, so once it is collected a back click just
 * runs the extra listener and setTitleColor changes nothing.
 */
package com.torvevo.pandatv.ui.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;

import java.lang.ref.WeakReference;

/**
 * 标题栏 工具类
 */

public class TitleUtils {

    /**
     * Weak so the helper does not keep the activity reachable; every use checks get() for null.
     */
    private WeakReference<Activity> activityWeak;
    private View backImg;
    private View backLay;
    private CustomFontTextView title;
    private View.OnClickListener backClickListener;

    /**
     * The extra listener runs before finish() and cannot stop it; the activity always finishes if
     * it is still reachable.
     */
    private View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (backClickListener != null) {
                backClickListener.onClick(view);
            }
            if (activityWeak != null) {
                Activity activity = activityWeak.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    };

    /**
     * The three ids must be in the activity's current content view, so build this after
     * setContentView; a missing back view fails with a NullPointerException at setOnClickListener.
     */
    public TitleUtils(Activity activity) {
        activityWeak = new WeakReference<>(activity);
        title = (CustomFontTextView) activity.findViewById(R.id.title_tx_title);
        backImg = activity.findViewById(R.id.title_img_back);
        backImg.setOnClickListener(backClick);
        backLay = activity.findViewById(R.id.title_lay_back);
        backLay.setOnClickListener(backClick);
    }

    public TitleUtils setBackVisible(boolean isVisible) {
        // Both back views are toggled together; GONE also removes the space they took in the
        // layout.
        backImg.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        backLay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleUtils setTitle(@StringRes int strRes) {
        title.setText(strRes);
        return this;
    }

    public TitleUtils setTitle(String str) {
        // A null title clears the text instead of passing null to setText.
        if (str == null) {
            title.setText("");
        } else {
            title.setText(str);
        }
        return this;
    }

    public TitleUtils setBackClickListener(View.OnClickListener backClickListener) {
        // Replaces any earlier listener, and null removes it; finishing still happens either way.
        this.backClickListener = backClickListener;
        return this;
    }

    public TitleUtils setTitleColor(@ColorRes int colorRes) {
        Integer color = null;
        if (activityWeak != null) {
            Activity activity = activityWeak.get();
            if (activity != null) {
                // Context.getColor exists only from API 23 (M); older devices fall back to
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    color = activity.getColor(colorRes);
                else
                    color = activity.getResources().getColor(colorRes);
            }
        }
        // color stays null only when the activity has been collected, and then the title keeps its
        // current color.
        if (color != null) {
            title.setTextColor(color);
        }
        return this;
    }
}
