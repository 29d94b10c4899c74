/*
 * Pull-to-refresh header built on the library's LoadingLayout that drives its header image as a
 * frame animation. The animation plays while the user pulls or can release, is stopped and hidden
 * during refresh, and is shown again on reset. The image view is sized to the drawable's own
 * dimensions whenever a drawable is set.
 */
package com.torvevo.pandatv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.torvevo.pandatv.R;

/**
 * @description 自定义loadingView
 */
public class CustomPullToRefreshLoadingLayout extends LoadingLayout {

	public CustomPullToRefreshLoadingLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		mHeaderImage.setVisibility(View.VISIBLE);
		// 获取动画图片的高度
		int dHeight = imageDrawable.getIntrinsicHeight();
		// The image view takes the drawable's intrinsic width and height, so the frames show at
		// their own size.
		int dWidth = imageDrawable.getIntrinsicWidth();
		// 动态修改宽高
		mHeaderImage.setLayoutParams(new FrameLayout.LayoutParams(dWidth, dHeight));
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
	}

	@Override
	protected void pullToRefreshImpl() {
		((AnimationDrawable) mHeaderImage.getDrawable()).start();
	}

	@Override
	protected void refreshingImpl() {
		((AnimationDrawable) mHeaderImage.getDrawable()).stop();
		// Hidden only while refreshing; resetImpl makes it visible again.
		mHeaderImage.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void releaseToRefreshImpl() {
		((AnimationDrawable) mHeaderImage.getDrawable()).start();
	}

	@Override
	protected void resetImpl() {
		((AnimationDrawable) mHeaderImage.getDrawable()).stop();
		mHeaderImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.anim.loading; // 默认的mLoadingDrawable图片ID
	}

	@Override
	protected String getSubStrInfo() {
		// Fixed sub-text shown under the header, whatever time the last update happened.
		return "最后更新：今日";
	}

}
