package com.torvevo.pandatv.ui.boutique.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the adapters that fill a FancyCoverFlow. Subclasses build each cover in
 * getCoverFlowItem, and give it FancyCoverFlow.LayoutParams when they create it.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View reusableView, ViewGroup parent) {
		return getCoverFlowItem(position, reusableView, parent);
	}

	/**
	 * Returns the cover for position. reusableView is a cover this adapter made before, or null;
	 * the flow scales, turns and fades the returned view itself.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
