/*
 * Tests whether more items should be loaded, given the current items and a total item count.
 */
package com.torvevo.pandatv.ui.adapter;

import java.util.List;

public interface IAutoLoadMoreConditions<T> {
    boolean matchLoadMore(List<T> items, int totalItemCount);
    boolean isOnlyThis();
}
