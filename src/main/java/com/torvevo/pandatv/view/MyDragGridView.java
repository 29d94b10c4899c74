package com.torvevo.pandatv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items the user puts in another order by dragging. A long press lifts the item:
 * a picture of it follows the finger while its place in the grid stays empty. Each time it is
 * held over another item, the OnChanageListener is told to move it there; the listener reorders
 * the data and refreshes the adapter, and the empty place follows to the new position. Near the
 * top or bottom edge the grid scrolls. Giving the grid an OnItemLongClickListener of its own
 * replaces the one that lifts items, so a listener that consumes the press turns dragging off.
 */
public class MyDragGridView extends GridView {

	public interface OnChanageListener {
		/**
		 * The item at from is to move to to.
		 */
		void onChange(int from, int to);
	}

	private static final int SCROLL_DURATION = 100;

	private OnChanageListener onChanageListener;
	private boolean isDragging;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** Where the picture's top left corner is drawn. */
	private int dragLeft;
	private int dragTop;
	/** Where the finger holds the picture. */
	private int pointInItemX;
	private int pointInItemY;
	private int lastX;
	private int lastY;
	/** The child view left empty at the lifted item's place. */
	private View hiddenView;

	private final OnItemLongClickListener startDragListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			startDrag(view, position);
			return true;
		}
	};

	public MyDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The picture shows a little see-through, as lifted.
		dragPaint.setAlpha(200);
		super.setOnItemLongClickListener(startDragListener);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	private void startDrag(View item, int position) {
		dragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(dragBitmap));
		pointInItemX = lastX - item.getLeft();
		pointInItemY = lastY - item.getTop();
		dragLeft = item.getLeft();
		dragTop = item.getTop();
		dragPosition = position;
		isDragging = true;
		// The parent may not take the gesture while an item is held.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	private void moveDrag(int x, int y) {
		dragLeft = x - pointInItemX;
		dragTop = y - pointInItemY;
		int position = pointToPosition(x, y);
		// Without a listener nothing reorders the data, so the item keeps its place.
		if (onChanageListener != null && position != INVALID_POSITION && position != dragPosition) {
			int from = dragPosition;
			dragPosition = position;
			onChanageListener.onChange(from, position);
		}
		int edge = getHeight() / 6;
		if (y < edge) {
			smoothScrollBy(-edge / 2, SCROLL_DURATION);
		} else if (y > getHeight() - edge) {
			smoothScrollBy(edge / 2, SCROLL_DURATION);
		}
		invalidate();
	}

	private void stopDrag() {
		isDragging = false;
		dragPosition = INVALID_POSITION;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		updateHiddenView();
		invalidate();
	}

	/**
	 * Leaves empty the child view now showing the lifted item, and shows again the one left empty
	 * before (the adapter may bind the item to another view after a refresh or a scroll).
	 */
	private void updateHiddenView() {
		View view = isDragging ? getChildAt(dragPosition - getFirstVisiblePosition()) : null;
		if (view != hiddenView) {
			if (hiddenView != null) {
				hiddenView.setVisibility(View.VISIBLE);
			}
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
			hiddenView = view;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (!isDragging) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveDrag(lastX, lastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			// The grid still holds the long press; a cancel ends it without a click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		updateHiddenView();
		super.dispatchDraw(canvas);
		if (isDragging && dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, dragLeft, dragTop, dragPaint);
		}
	}
}
