package com.torvevo.pandatv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * @description 自定义下拉刷新列表，头部和底部使用CustomPullToRefreshLoadingLayout
 */
public class CustomPullToRefreshListView extends PullToRefreshListView {

	public CustomPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every loading layout of the list (the pull header and footer, and the list's own ones) is
	 * made here. It is called from the super constructor, so it uses no field of this class.
	 */
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		LoadingLayout layout = new CustomPullToRefreshLoadingLayout(context, mode,
				getPullToRefreshScrollDirection(), attrs);
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	/**
	 * 延时结束刷新: ends the refresh delayMillis later, posted to the view's message queue. The
	 * callers end it first thing in their load callback, so the header goes back only after the
	 * rest of that callback has put the new rows in the adapter.
	 */
	public void onRefreshComplete(int delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
			}
		}, delayMillis);
	}

}
