/*
 * Makes a set of text views act like radio buttons. One shared click listener tracks the selected
 * view, recolors the old and new selection and notifies an optional listener. Views join through
 * add, optionally with a second view whose clicks count as clicks on the text view. select(index)
 * reuses the same click path through callOnClick, indexing views in insertion order.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.torvevo.pandatv.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTextRadioGroup {
    /**
     * -1 means no color is set, and the text color is then left as it is; an ARGB int equal to -1
     * (opaque white) therefore cannot be used as a color here.
     */
    private int selectedColor = -1;
    private int normalColor = -1;
    private AppCompatTextView selectView;
    private OnTextCheckedChangeListener textCheckedChangeListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // a related click view stands for the text view stored in its tag
            Object relate = view.getTag(R.id.item_relate_tag);
            if (relate instanceof AppCompatTextView) {
                view = (AppCompatTextView) relate;
            }
            // Clicking the already selected view does nothing; the previously selected view is
            // recolored but gets no callback with isChecked false.
            if (view != selectView) {
                if (selectView != null && normalColor != -1) {
                    selectView.setTextColor(normalColor);
                }
                selectView = (AppCompatTextView) view;
                if (selectedColor != -1) {
                    selectView.setTextColor(selectedColor);
                }
                if (textCheckedChangeListener != null) {
                    textCheckedChangeListener.onTextCheckedChanged(view,true);
                }
            }
        }
    };

    /**
     * Insertion order defines the index used by select; add skips views already in the list, so
     * each view has one index.
     */
    private List<AppCompatTextView> views = new ArrayList<>();
    private Object syncObj = new Object();

    public CustomTextRadioGroup add(AppCompatTextView view) {
        synchronized (syncObj) {
            if (view != null && !views.contains(view)) {
                view.setOnClickListener(clickListener);
                views.add(view);
            }
            return this;
        }
    }

    /**
     * The related view is tagged with the text view and given the same listener, so tapping it
     * selects the text view; this also happens when the text view was added earlier.
     */
    public CustomTextRadioGroup add(AppCompatTextView view, View clickRelateView) {
        synchronized (syncObj) {
            if (view != null) {
                if (!views.contains(view)) {
                    view.setOnClickListener(clickListener);
                    views.add(view);
                }
                if (clickRelateView != null) {
                    clickRelateView.setTag(R.id.item_relate_tag, view);
                    clickRelateView.setOnClickListener(clickListener);
                }
            }
            return this;
        }
    }

    /**
     * Out-of-range indexes and the current selection are ignored; otherwise callOnClick runs the
     * listener set by add, giving the same coloring and callback as a tap.
     */
    public synchronized CustomTextRadioGroup select(int index) {
        if (index >= 0 && index < views.size()) {
            AppCompatTextView v = views.get(index);
            if (v != null && v != selectView) {
                v.callOnClick();
            }
        }
        return this;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Resolves the color resource once, at call time, through ContextCompat.
     */
    public void setSelectedColorRes(Context context, @ColorRes int selectedColorRes) {
        this.selectedColor = ContextCompat.getColor(context, selectedColorRes);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setNormalColorRes(Context context,@ColorRes int normalColorRes) {
        this.normalColor = ContextCompat.getColor(context,normalColorRes);
    }

    public OnTextCheckedChangeListener getTextCheckedChangeListener() {
        return textCheckedChangeListener;
    }

    public void setTextCheckedChangeListener(OnTextCheckedChangeListener textCheckedChangeListener) {
        this.textCheckedChangeListener = textCheckedChangeListener;
    }

    /**
     * 监听结果回调
     */
    public interface OnTextCheckedChangeListener {
        void onTextCheckedChanged(View v, boolean isChecked);
    }
}
