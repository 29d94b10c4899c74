package com.torvevo.pandatv.ui.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of the items of a WheelAdapter. The current item sits in a band across the
 * middle, with two items shown above and below it. Dragging or flinging turns the wheel; when it
 * comes to rest, the item nearest the band is moved into it and becomes current. On a cyclic wheel
 * the first item follows the last; otherwise the wheel stops at both ends. Changed listeners hear
 * every change of the current item, scrolling listeners the start and the end of each turn.
 */
public class WheelView extends View {

	/** The current item and two items above and below it. */
	private static final int VISIBLE_ITEMS = 5;
	private static final float TEXT_SIZE_SP = 18;
	private static final float ITEM_PADDING_DP = 8;
	private static final int JUSTIFY_DURATION = 300;
	private static final int VALUE_COLOR = 0xFF333333;
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFE5E5E5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;

	/** How far the items are drawn below their place of rest; negative while above it. */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private boolean isJustifying;
	private float lastTouchY;
	private int lastScrollY;

	private final Paint textPaint;
	private final Paint linePaint;
	private final int itemPadding;
	private final int itemHeight;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			isJustifying = false;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			ViewCompat.postOnAnimation(WheelView.this, animation);
			return true;
		}
	};

	/**
	 * One frame of a fling or of the snap into the band. A fling that ends is followed by the
	 * snap, and the snap by the end of the turn.
	 */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int delta = y - lastScrollY;
				lastScrollY = y;
				if (delta != 0) {
					doScroll(delta);
				}
				ViewCompat.postOnAnimation(WheelView.this, this);
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm));
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, dm.density));
		itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP, dm);
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		itemHeight = fm.descent - fm.ascent + 2 * itemPadding;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * The current item stays as it is, so a caller giving a shorter range moves it into the range
	 * itself.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item at once. An index outside the range wraps round on a cyclic
	 * wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * Text of the item at index, wrapped round on a cyclic wheel; null where there is no item.
	 */
	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (cyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return null;
		}
		return adapter.getItem(index);
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Turns the wheel by delta pixels (down when positive). Each whole item height passed makes
	 * the item above (or below) current; a wheel that isn't cyclic stops at its first and last
	 * item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int shift = scrollingOffset / itemHeight;
		int offset = scrollingOffset - shift * itemHeight;
		int position = currentItem - shift;
		if (cyclic) {
			position = (position % count + count) % count;
		} else if (position < 0 || (position == 0 && offset > 0)) {
			position = 0;
			offset = 0;
			scroller.forceFinished(true);
		} else if (position >= count || (position == count - 1 && offset < 0)) {
			position = count - 1;
			offset = 0;
			scroller.forceFinished(true);
		}
		scrollingOffset = offset;
		changeCurrentItem(position);
		invalidate();
	}

	/**
	 * Moves the nearest item into the band: past half an item height the wheel goes on to the
	 * next item, otherwise it goes back.
	 */
	private void justify() {
		int offset = scrollingOffset;
		if (offset == 0) {
			finishScrolling();
			return;
		}
		int distance;
		if (offset > itemHeight / 2) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		ViewCompat.postOnAnimation(this, animation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch holds a turning wheel where it is.
			removeCallbacks(animation);
			scroller.forceFinished(true);
			isJustifying = false;
			lastTouchY = event.getY();
			// The dialog or a scrolling parent must not take the drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole pixels are moved; the rest waits for the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		default:
			break;
		}
		boolean flung = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) Math.ceil(textPaint.measureText("0") * Math.max(maxLength, 1)) + 2 * itemPadding
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float centerX = width / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float bandTop = centerY - itemHeight / 2f;
		float bandBottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, bandTop, width, bandTop, linePaint);
		canvas.drawLine(0, bandBottom, width, bandBottom, linePaint);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// One more item on each side, as turning brings it in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// The item in the band is dark; the others fade towards the edges of the wheel.
			textPaint.setColor(distance < 0.5f ? VALUE_COLOR : ITEM_COLOR);
			textPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance / (half + 0.5f))));
			canvas.drawText(text, centerX, y + baselineShift, textPaint);
		}
	}
}
