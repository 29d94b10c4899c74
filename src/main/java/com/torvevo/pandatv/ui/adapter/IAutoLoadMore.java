/*
 * Callback that gets an adapter and its items when more items are to be loaded, and returns a
 * boolean.
 */
package com.torvevo.pandatv.ui.adapter;

import java.util.List;

public interface IAutoLoadMore<T> {
    boolean OnAutoLoadMore(BaseRecylerAdapter<T, ?> adapter, List<T> items);
}
