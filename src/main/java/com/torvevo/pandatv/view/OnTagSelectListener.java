/*
 * Callback giving the positions of the currently selected tags in a FlowTagLayout.
 */
package com.torvevo.pandatv.view;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
