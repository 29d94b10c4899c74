/*
 * Stand-in for the ijkplayLib fork's LayoutQuery: finds a view by id (in the activity, or in the
 * given root view) and changes it through chained calls. Calls on an id that is not found do
 * nothing.
 */
package com.welmenia.ijkplayLib.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class LayoutQuery {
    private final Activity activity;
    private final View root;
    private View view;

    public LayoutQuery(Activity activity) {
        this(activity, null);
    }

    public LayoutQuery(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public LayoutQuery id(int id) {
        if (id == 0) {
            view = null;
        } else if (root != null) {
            view = root.findViewById(id);
        } else {
            view = activity.findViewById(id);
        }
        return this;
    }

    public LayoutQuery visible() {
        return visibility(View.VISIBLE);
    }

    public LayoutQuery invisible() {
        return visibility(View.INVISIBLE);
    }

    public LayoutQuery gone() {
        return visibility(View.GONE);
    }

    private LayoutQuery visibility(int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /** Sets the text of a TextView. */
    public LayoutQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /** Sets the image of an ImageView from a drawable resource. */
    public LayoutQuery image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public LayoutQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Sets the layout height: pixels, or dp when dip is true; negative values such as
     * MATCH_PARENT / WRAP_CONTENT are used as they are.
     */
    public LayoutQuery height(int height, boolean dip) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = dip && height > 0
                        ? (int) (height * view.getResources().getDisplayMetrics().density + 0.5f) : height;
                view.setLayoutParams(lp);
            }
        }
        return this;
    }
}
