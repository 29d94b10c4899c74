package com.torvevo.pandatv.ui.basic.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.torvevo.pandatv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the launch column picker, one column grid per page. The last page also shows a start
 * button over its grid, which hands the click to the launch screen's start listener.
 */
public class LaunchSubPagerAdapter extends PagerAdapter {
	private List<View> pages;

	/**
	 * @param gridViews the column grids, one per page
	 * @param context used to build the start button of the last page
	 * @param onStartClickListener the start button's action: the launch screen checks the choice and
	 *            opens the main screen
	 */
	public LaunchSubPagerAdapter(List<GridView> gridViews, Context context,
			View.OnClickListener onStartClickListener) {
		pages = new ArrayList<View>();
		for (int i = 0; i < gridViews.size(); i++) {
			GridView grid = gridViews.get(i);
			if (i < gridViews.size() - 1) {
				pages.add(grid);
			} else {
				// The last page holds its grid with the start button over its bottom edge.
				FrameLayout lastPage = new FrameLayout(context);
				lastPage.addView(grid);
				TextView start = new TextView(context);
				start.setText("开始体验");
				start.setTextColor(context.getResources().getColor(R.color.white));
				start.setBackgroundColor(context.getResources().getColor(R.color.base_color));
				int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
				start.setPadding(padding * 2, padding, padding * 2, padding);
				start.setOnClickListener(onStartClickListener);
				lastPage.addView(start, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
				pages.add(lastPage);
			}
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
