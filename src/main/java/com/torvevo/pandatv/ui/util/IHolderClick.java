/*
 * Click callback receiving a holder of type VH and its adapter position.
 */
package com.torvevo.pandatv.ui.util;

import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;

public interface IHolderClick<VH extends BaseRecylerHolder<?>> {
    public void onHolderClick(VH holder, int position);
}
