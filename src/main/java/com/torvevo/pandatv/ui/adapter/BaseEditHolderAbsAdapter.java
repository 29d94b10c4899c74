/*
 * Abstract holder adapter that adds nothing beyond BaseHolderAbsAdapter and only passes the
 * context and list to it.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;

import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;

import java.util.List;

public abstract class BaseEditHolderAbsAdapter<T,VH extends BaseRecylerHolder<T>> extends BaseHolderAbsAdapter<T, VH> {

	public BaseEditHolderAbsAdapter(Context context, List<T> list) {
		super(context, list);
	}

}
