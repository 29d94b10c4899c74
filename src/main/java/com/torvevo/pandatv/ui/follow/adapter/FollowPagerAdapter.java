package com.torvevo.pandatv.ui.follow.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of a column's content strip: each page is one of the given grids, in order.
 */
public class FollowPagerAdapter extends PagerAdapter {
	private List<GridView> gridViews;

	public FollowPagerAdapter(List<GridView> gridViews) {
		this.gridViews = gridViews;
	}

	@Override
	public int getCount() {
		return gridViews == null ? 0 : gridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = gridViews.get(position);
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed pages are added again by instantiateItem when the user pages back.
		container.removeView((View) object);
	}
}
