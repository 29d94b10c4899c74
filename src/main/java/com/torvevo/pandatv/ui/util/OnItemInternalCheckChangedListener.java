package com.torvevo.pandatv.ui.util;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when a check event has been dispatched
 * on the item in the listView.
 *
 */
public interface OnItemInternalCheckChangedListener
{
    /**
     * Called when an check changed event occurs.
     *
     * @param parent The view in which the check have occurred.
     * @param view The view within the parent view that was clicked
     * @param position the position of the clicked item.
     * @param checked Specify whether this checkable is now checked.
     */
    void onItemInternalCheckedChanged( View parent, View view, int position, boolean checked);
}
