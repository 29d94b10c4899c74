package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torvevo.pandatv.utils.ImageLoaderInterface;

/**
 * Base of the older screens' list and grid adapters: keeps the context and an inflater for the
 * row layouts, and gives through ImageLoaderInterface the shared image loader and its display
 * options. Subclasses hold their items and build the rows.
 */
public abstract class MyBaseAdapter extends BaseAdapter implements ImageLoaderInterface {
	protected Context context;
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
}
