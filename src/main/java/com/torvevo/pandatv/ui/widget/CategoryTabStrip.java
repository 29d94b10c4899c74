/*
 * Extends HorizontalScrollView and keeps one horizontal LinearLayout as its only child. setVaule
 * fills that layout with one CustomFontTextView per item and keeps the same views, in the same
 * order, in tabs. select restyles every tab and scrolls the chosen one into view. selectedPos is
 * shared by select and the click handlers. The listener hears only taps, not the first-option
 * selection that setVaule makes.
 */
package com.torvevo.pandatv.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.FilterItem;

import java.util.ArrayList;

/**
 * One row of filter options that scrolls sideways. Exactly one option is selected (the first one
 * after setVaule); tapping another selects it, scrolls it into view and reports its position.
 */
public class CategoryTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    /**
     * An index into tabs is the item's position in the list given to setVaule.
     */
    private final ArrayList<CustomFontTextView> tabs = new ArrayList<>();
    /**
     * The value is -1 while there are no options.
     */
    private int selectedPos = -1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int pos);
    }

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The wrap-content width lets the row grow wider than the view, which is what makes it
        // scroll.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the options with the names of the given items and selects the first one.
     */
    public void setVaule(ArrayList<FilterItem> items) {
        tabsContainer.removeAllViews();
        tabs.clear();
        // The reset comes before the null check, so a null list leaves an empty strip with nothing
        // selected.
        selectedPos = -1;
        if (items == null) {
            return;
        }
        int padH = dp(12);
        int padV = dp(6);
        for (int i = 0; i < items.size(); i++) {
            // Each click handler captures its own copy of the index.
            final int pos = i;
            CustomFontTextView tab = new CustomFontTextView(getContext());
            tab.setText(items.get(i).getName());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padH, padV, padH, padV);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the option that is already selected changes nothing.
                    if (pos != selectedPos) {
                        select(pos);
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(pos);
                        }
                    }
                }
            });
            tabs.add(tab);
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (!tabs.isEmpty()) {
            // This selection does not call onItemClickListener.
            select(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void select(int pos) {
        selectedPos = pos;
        int selectedColor = ContextCompat.getColor(getContext(), R.color.colorRedMain);
        int normalColor = ContextCompat.getColor(getContext(), R.color.colorTxGray);
        for (int i = 0; i < tabs.size(); i++) {
            CustomFontTextView tab = tabs.get(i);
            tab.setSelected(i == pos);
            tab.setTextColor(i == pos ? selectedColor : normalColor);
        }
        final View tab = tabs.get(pos);
        // The scroll is posted so that it runs after layout. Tabs added by setVaule have no left
        // or width until then. Example: a tab at left 300 and width 100 in a strip 400 wide
        // scrolls to 300 - 150 = 150.
        post(new Runnable() {
            @Override
            public void run() {
                // Keeps the selected option visible, centred where the row allows it.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    private int dp(int dp) {
        // The pixel value is truncated. For example, 12dp is 24px at density 2.0 and 18px at
        // density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
