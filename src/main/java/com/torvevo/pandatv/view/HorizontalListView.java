package com.torvevo.pandatv.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * AdapterView that lays its items out in one row from left to right and scrolls them sideways
 * with a drag or a fling, between the first item at the left edge and the last one at the right
 * edge. Only the items in sight are child views; one that scrolls out is handed back to the
 * adapter as convertView for the next item of its type. A tap on an item goes to the
 * OnItemClickListener. The row is as tall as its first item unless its height is given.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** Adapter position of the leftmost child view. */
	private int firstPosition;
	/** Left edge of the leftmost child view, 0 or less once the row is filled. */
	private int firstLeft;
	private int selectedPosition = INVALID_POSITION;
	private boolean dataChanged;
	/** Views out of sight, by item view type. */
	private final SparseArray<ArrayList<View>> recycledViews = new SparseArray<ArrayList<View>>();

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final int touchSlop;
	private float downX;
	private float downY;
	private float scrollRemainder;
	private int lastFlingX;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// The data is gone: the row starts again at its first item.
			firstPosition = 0;
			firstLeft = 0;
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			scrollRemainder = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A sideways drag is this row's: a scrolling parent must not take it.
			if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			float distance = distanceX + scrollRemainder;
			scrollRemainder = distance - (int) distance;
			scrollByPixels((int) distance);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastFlingX = 0;
			scroller.fling(0, 0, (int) -velocityX, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
			ViewCompat.postOnAnimation(HorizontalListView.this, flingRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && e.getY() >= child.getTop()
						&& e.getY() < child.getBottom()) {
					int position = firstPosition + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};

	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int x = scroller.getCurrX();
				scrollByPixels(x - lastFlingX);
				lastFlingX = x;
				// Reaching either end stops the fling (see clampRow).
				if (!scroller.isFinished()) {
					ViewCompat.postOnAnimation(HorizontalListView.this, this);
				}
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		removeAllViewsInLayout();
		recycledViews.clear();
		scroller.forceFinished(true);
		firstPosition = 0;
		firstLeft = 0;
		selectedPosition = INVALID_POSITION;
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	/**
	 * The view of the selected item while it is in sight.
	 */
	@Override
	public View getSelectedView() {
		return getChildAt(selectedPosition - firstPosition);
	}

	/**
	 * Selects the item and scrolls it to the left edge, as far as the row can go.
	 */
	@Override
	public void setSelection(int position) {
		selectedPosition = position;
		firstPosition = Math.max(position, 0);
		firstLeft = 0;
		dataChanged = true;
		requestLayout();
	}

	private View obtainView(int position) {
		int type = adapter.getItemViewType(position);
		ArrayList<View> views = type >= 0 ? recycledViews.get(type) : null;
		View convertView = views != null && !views.isEmpty() ? views.remove(views.size() - 1) : null;
		View child = adapter.getView(position, convertView, this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(generateDefaultLayoutParams());
		}
		return child;
	}

	private void recycleView(int type, View view) {
		if (type < 0) {
			return;
		}
		ArrayList<View> views = recycledViews.get(type);
		if (views == null) {
			views = new ArrayList<View>();
			recycledViews.put(type, views);
		}
		views.add(view);
	}

	/**
	 * An item is as wide as it wants (or as its layout width says) and as tall as its layout
	 * height allows within the row.
	 */
	private void measureItem(View child, int rowHeightSpec) {
		LayoutParams params = child.getLayoutParams();
		int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(rowHeightSpec, getPaddingTop() + getPaddingBottom(), params.height);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			// wrap_content: as tall as the first item
			View child = obtainView(0);
			measureItem(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			recycleView(adapter.getItemViewType(0), child);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		if (dataChanged || changed) {
			// Every item is bound again, from the same item at the same place. The views' old
			// types are unknown after a change, so they are kept only when all items share one.
			dataChanged = false;
			boolean oneType = adapter.getViewTypeCount() == 1;
			for (int i = 0; i < getChildCount(); i++) {
				if (oneType) {
					recycleView(0, getChildAt(i));
				}
			}
			removeAllViewsInLayout();
			if (firstPosition >= adapter.getCount()) {
				firstPosition = 0;
				firstLeft = 0;
			}
		}
		layoutRow();
	}

	/**
	 * Moves the items left by dx pixels (right when negative).
	 */
	private void scrollByPixels(int dx) {
		if (adapter == null || getChildCount() == 0 || dx == 0) {
			return;
		}
		offsetItems(-dx);
		layoutRow();
		invalidate();
	}

	private void offsetItems(int offset) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(offset);
		}
		firstLeft += offset;
	}

	private void layoutRow() {
		fillRow();
		// At most twice: once for the right end, once more for a row shorter than the view.
		for (int i = 0; i < 2 && clampRow(); i++) {
			fillRow();
		}
	}

	/**
	 * Drops the views that left the row and adds the items that came into it on either side. One
	 * view always stays, as the place to go on from.
	 */
	private void fillRow() {
		int count = adapter.getCount();
		int width = getWidth();
		while (getChildCount() > 1 && getChildAt(0).getRight() <= 0) {
			View child = getChildAt(0);
			removeViewInLayout(child);
			recycleView(adapter.getItemViewType(firstPosition), child);
			firstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= width) {
			int last = getChildCount() - 1;
			View child = getChildAt(last);
			removeViewInLayout(child);
			recycleView(adapter.getItemViewType(firstPosition + last), child);
		}
		if (getChildCount() == 0) {
			if (count == 0) {
				return;
			}
			addItem(firstPosition, firstLeft, true);
		}
		firstLeft = getChildAt(0).getLeft();
		View last = getChildAt(getChildCount() - 1);
		while (last.getRight() < width && firstPosition + getChildCount() < count) {
			last = addItem(firstPosition + getChildCount(), last.getRight(), true);
		}
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			firstLeft = addItem(firstPosition, firstLeft, false).getLeft();
		}
	}

	/**
	 * Keeps the first item from leaving the left edge and the last from leaving the right edge
	 * (unless all items fit, when they start at the left). True when the items were moved.
	 */
	private boolean clampRow() {
		if (getChildCount() == 0) {
			return false;
		}
		int shift = 0;
		int lastRight = getChildAt(getChildCount() - 1).getRight();
		if (firstPosition == 0 && firstLeft > 0) {
			shift = -firstLeft;
		} else if (firstPosition + getChildCount() == adapter.getCount() && lastRight < getWidth()) {
			shift = getWidth() - lastRight;
			if (firstPosition == 0) {
				shift = Math.min(shift, -firstLeft);
			}
		}
		if (shift == 0) {
			return false;
		}
		offsetItems(shift);
		scroller.forceFinished(true);
		return true;
	}

	/**
	 * Adds the item's view with its left edge at edge (atEnd) or its right edge at edge (at the
	 * start of the row).
	 */
	private View addItem(int position, int edge, boolean atEnd) {
		View child = obtainView(position);
		addViewInLayout(child, atEnd ? -1 : 0, child.getLayoutParams(), true);
		measureItem(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		int width = child.getMeasuredWidth();
		int left = atEnd ? edge : edge - width;
		int top = getPaddingTop();
		child.layout(left, top, left + width, top + child.getMeasuredHeight());
		return child;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				// A sideways drag is taken from the item it started on; the detector starts the
				// gesture here, so the row does not jump by the slop.
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				gestureDetector.onTouchEvent(down);
				down.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
