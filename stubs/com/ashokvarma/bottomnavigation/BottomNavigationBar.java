/*
 * Stand-in for the (customised) bottom-navigation-bar library's BottomNavigationBar: a horizontal
 * bar of equal-width tabs, each an icon over a label. Items, mode, colours and the first selected
 * position are set first; initialise() builds the tabs. A tap selects a tab and tells the
 * OnTabSelectedListener (onTabSelected for the new tab, onTabUnselected for the old one, or
 * onTabReselected for a tap on the selected tab).
 */
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.utils.OnTextInitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs are plain views sized by weight, with no animation, ripple or shifting as in the library;
 * selection only swaps each tab's icon and label colour in showState.
 */
public class BottomNavigationBar extends FrameLayout {

    /** Every tab shows its label and takes the same width. */
    public static final int MODE_FIXED = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(int position);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private static final int ICON_DP = 24;
    private static final int LABEL_SP = 12;
    private static final int TAB_PADDING_DP = 6;

    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    private final LinearLayout container;

    private int mode = MODE_FIXED;
    private int activeColorRes;
    private int inActiveColorRes;
    private int firstSelectedPosition;
    private int selectedPosition = -1;
    private OnTabSelectedListener tabSelectedListener;
    private OnTextInitListener textInitListener;

    public BottomNavigationBar(Context context) {
        this(context, null);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomNavigationBar addItem(BottomNavigationItem item) {
        items.add(item);
        return this;
    }

    /**
     * The mode is kept only to pass to the OnTextInitListener, and every tab is laid out as fixed,
     * whereas the library's shifting mode widens the selected tab and hides the other labels.
     */
    public BottomNavigationBar setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Colour resource of the selected tab's label. */
    public BottomNavigationBar setActiveColor(int activeColorRes) {
        // Only labels take this colour here; the library also tints every icon that has no
        // separate inactive icon.
        this.activeColorRes = activeColorRes;
        return this;
    }

    /** Colour resource of the other tabs' labels. */
    public BottomNavigationBar setInActiveColor(int inActiveColorRes) {
        this.inActiveColorRes = inActiveColorRes;
        return this;
    }

    /** Colour resource of the bar's background. */
    public BottomNavigationBar setBarBackgroundColor(int barBackgroundColorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), barBackgroundColorRes));
        return this;
    }

    public BottomNavigationBar setFirstSelectedPosition(int firstSelectedPosition) {
        this.firstSelectedPosition = firstSelectedPosition;
        return this;
    }

    public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
        return this;
    }

    public BottomNavigationBar setTextInitListener(OnTextInitListener listener) {
        this.textInitListener = listener;
        return this;
    }

    /** The selected tab, or -1 before initialise. */
    public int getCurrentSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Builds one tab per added item and selects the first selected position without telling the
     * listener.
     */
    public void initialise() {
        container.removeAllViews();
        tabs.clear();
        selectedPosition = -1;
        int first = firstSelectedPosition >= 0 && firstSelectedPosition < items.size() ? firstSelectedPosition : 0;
        float density = getResources().getDisplayMetrics().density;
        int iconSize = (int) (ICON_DP * density + 0.5f);
        int padding = (int) (TAB_PADDING_DP * density + 0.5f);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);

            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            TextView label = new TextView(getContext());
            label.setText(items.get(i).titleResource);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, LABEL_SP);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            tab.addView(label, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (textInitListener != null) {
                textInitListener.onTextViewInit(label, i == first ? 1 : 0, mode);
            }

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabInternal(position, true);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            showState(i, false);
        }
        if (!items.isEmpty()) {
            selectTabInternal(first, false);
        }
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    /**
     * @param callListener whether the OnTabSelectedListener hears about this selection
     */
    public void selectTab(int position, boolean callListener) {
        selectTabInternal(position, callListener);
    }

    private void selectTabInternal(int position, boolean callListener) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        int old = selectedPosition;
        if (old != position) {
            if (old >= 0) {
                showState(old, false);
            }
            showState(position, true);
            selectedPosition = position;
        }
        if (callListener && tabSelectedListener != null) {
            if (old == position) {
                tabSelectedListener.onTabReselected(position);
            } else {
                tabSelectedListener.onTabSelected(position);
                if (old >= 0) {
                    tabSelectedListener.onTabUnselected(old);
                }
            }
        }
    }

    private void showState(int position, boolean active) {
        LinearLayout tab = (LinearLayout) tabs.get(position);
        BottomNavigationItem item = items.get(position);
        ((ImageView) tab.getChildAt(0)).setImageResource(item.iconFor(active));
        ((TextView) tab.getChildAt(1)).setTextColor(color(active ? activeColorRes : inActiveColorRes,
                active ? Color.BLACK : Color.GRAY));
        tab.setSelected(active);
    }

    /**
     * With no colour resource set, labels fall back to black and grey here, whereas the library
     * defaults the active colour to the theme's accent and the inactive one to light grey.
     */
    private int color(int res, int fallback) {
        return res != 0 ? ContextCompat.getColor(getContext(), res) : fallback;
    }
}
