package com.torvevo.pandatv.ui.follow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section headers stay pinned. The adapter tells which item view types are
 * headers; the header of the section at the top of the list is drawn over the top rows until the
 * next header comes up and pushes it out. A tap on the pinned header counts as a click on that
 * header's row, not on the row hidden under it.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter of a PinnedSectionListView: names the item view types that are section headers.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/** The header view drawn at the top, bound to pinnedPosition; kept for the next header. */
	private View pinnedView;
	private int pinnedViewType = -1;
	private int pinnedPosition = INVALID_POSITION;
	private boolean showPinned;
	/** 0, or how far the next header has pushed the pinned one up (negative). */
	private int pinnedOffset;

	private boolean touchOnPinned;
	private float downY;
	private final int touchSlop;

	private ListAdapter observedAdapter;
	private boolean observerRegistered;
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The header is bound again at the next draw.
			pinnedPosition = INVALID_POSITION;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = INVALID_POSITION;
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observerRegistered) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
		observedAdapter = adapter;
		observerRegistered = adapter != null;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		pinnedView = null;
		pinnedViewType = -1;
		pinnedPosition = INVALID_POSITION;
		showPinned = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (observedAdapter != null && !observerRegistered) {
			observedAdapter.registerDataSetObserver(dataObserver);
			observerRegistered = true;
			// Changes made while detached were not seen.
			pinnedPosition = INVALID_POSITION;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (observerRegistered) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
			observerRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The adapter given to setAdapter when it names headers, also when the list wraps it for its
	 * header or footer views.
	 */
	private PinnedSectionListAdapter getPinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	/**
	 * Positions count in the list's own adapter, whose header and footer views have a negative
	 * type.
	 */
	private boolean isPinned(PinnedSectionListAdapter pinnedAdapter, int position) {
		int type = getAdapter().getItemViewType(position);
		return type >= 0 && pinnedAdapter.isItemViewTypePinned(type);
	}

	/**
	 * Finds the header of the section at the top, binds its view when the section changed, and
	 * works out how far the next header pushes it up.
	 */
	private void updatePinnedView() {
		showPinned = false;
		PinnedSectionListAdapter pinnedAdapter = getPinnedAdapter();
		if (pinnedAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		int section = first;
		while (section >= 0 && !isPinned(pinnedAdapter, section)) {
			section--;
		}
		// No header above the top row, or the header row itself still shows whole.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			int type = getAdapter().getItemViewType(section);
			View view = getAdapter().getView(section, type == pinnedViewType ? pinnedView : null, this);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY);
			view.measure(widthSpec, heightSpec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedViewType = type;
			pinnedPosition = section;
		}
		pinnedOffset = 0;
		int pinnedHeight = pinnedView.getHeight();
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			if (position > section && isPinned(pinnedAdapter, position)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					pinnedOffset = top - pinnedHeight;
				}
				break;
			}
		}
		showPinned = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		updatePinnedView();
		if (showPinned) {
			int save = canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	private boolean isOnPinned(float x, float y) {
		int top = getPaddingTop() + pinnedOffset;
		return showPinned && x >= getPaddingLeft() && x < getWidth() - getPaddingRight() && y >= top
				&& y < top + pinnedView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchOnPinned = isOnPinned(ev.getX(), ev.getY());
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts on the header scrolls the list as usual.
			if (touchOnPinned && Math.abs(ev.getY() - downY) > touchSlop) {
				touchOnPinned = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchOnPinned) {
				touchOnPinned = false;
				// The row under the header gets a cancel instead of the tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			touchOnPinned = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
