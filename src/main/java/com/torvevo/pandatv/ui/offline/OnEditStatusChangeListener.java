/*
 * Callback through which a tab fragment reports entering or leaving edit mode.
 */
package com.torvevo.pandatv.ui.offline;

public interface OnEditStatusChangeListener {

    public void onEditStatusChange(boolean isEditable, int type);
}
