/*
 * Round image view that the user can drag around the screen with one finger, while a single tap
 * still reaches the click listener. Touches feed a GestureDetector. onDown records the starting
 * raw position, and each onScroll moves the view by the raw delta, clamped to the screen size. The
 * new bounds are kept in fields that onLayout reapplies, so a parent relayout does not snap the
 * view back.
 */
package com.torvevo.pandatv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DragImageView extends RoundImageView implements View.OnTouchListener {
	private GestureDetector gestureDetector;

	int lastX;
	int lastY;
	int screenWidth;
	int screenHeight;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private View.OnClickListener onClickListener;

	private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			lastX = (int) e.getRawX();
			lastY = (int) e.getRawY();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (onClickListener != null)
				onClickListener.onClick(DragImageView.this);
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Raw screen coordinates are used, not ones relative to the view, because the view
			// itself moves during the drag.
			int dx = (int) e2.getRawX() - lastX;
			int dy = (int) e2.getRawY() - lastY;

			int left = getLeft() + dx;
			int top = getTop() + dy;
			int right = getRight() + dx;
			int bottom = getBottom() + dy;
			// Clamping keeps the size. Example: with width 100 and screenWidth 1080, a computed
			// right of 1100 becomes right 1080 and left 980.
			if (left < 0) {
				left = 0;
				right = left + getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - getHeight();
			}
			DragImageView.this.left = left;
			DragImageView.this.top = top;
			DragImageView.this.right = right;
			DragImageView.this.bottom = bottom;
			layout(left, top, right, bottom);
			Log.i("@@@@@@", "position" + left + ", " + top + ", " + right + ", " + bottom);
			// Resets the reference point so the next scroll applies only the new movement.
			lastX = (int) e2.getRawX();
			lastY = (int) e2.getRawY();
			return false;
		}
	};

	public DragImageView(Context context) {
		super(context);
		init();
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setOnTouchListener(this);
		gestureDetector = new GestureDetector(getContext(), onGestureListener);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// keep the dragged position instead of the one from the parent layout
		if (this.left > 0 || this.top > 0 || this.right > 0 || this.bottom > 0) {
			// All four fields stay 0 until the first drag, so until then the parent's layout is
			// used.
			this.setLeft(this.left);
			this.setRight(this.right);
			this.setTop(this.top);
			this.setBottom(this.bottom);
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean b = gestureDetector.onTouchEvent(event);

		return b;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Stores the listener instead of registering it, so clicks come only from onSingleTapUp.
		onClickListener = l;
	}

}
