package com.torvevo.pandatv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.torvevo.pandatv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Vertical layout around one child from the layout file (a list, a grid, a scroll view, or a
 * layout holding one), with a header above it and a footer below it, both out of sight. When the
 * list inside is at its top and is pulled further down, the header comes into view; let go once it
 * shows whole, and it stays while the OnHeaderRefreshListener reloads, until
 * onHeaderRefreshComplete(). Pulling up at the list's end does the same with the footer and the
 * OnFooterRefreshListener, for the next page. A pull works only in a direction that has a
 * listener, and no pull starts while one of them is refreshing.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int STATE_IDLE = 0;
	/** Pulled less than the header's (or footer's) height: letting go takes it back. */
	private static final int STATE_PULL = 1;
	/** Pulled far enough: letting go refreshes. */
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** The content moves half as far as the finger. */
	private static final float PULL_RESISTANCE = 0.5f;
	private static final int SCROLL_DURATION = 250;

	private View contentView;
	/** The list or scroll view whose ends allow a pull. */
	private View scrollTarget;
	private View headerView;
	private View footerView;
	private TextView headerText;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private TextView footerText;
	private ProgressBar footerProgress;
	private int headerHeight;
	private int footerHeight;

	private int headerState = STATE_IDLE;
	private int footerState = STATE_IDLE;
	private int pullDirection = PULL_NONE;
	private float downX;
	private float downY;
	private float pullStartY;
	private final int touchSlop;
	private final Scroller scroller;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
		this.onFooterRefreshListener = onFooterRefreshListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		scrollTarget = findScrollTarget(contentView);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_view_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.refresh_view_header_text);
		headerTime = (TextView) headerView.findViewById(R.id.refresh_view_header_time);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.refresh_view_header_progress);
		footerView = inflater.inflate(R.layout.refresh_view_footer, this, false);
		footerText = (TextView) footerView.findViewById(R.id.refresh_view_footer_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.refresh_view_footer_progress);
		addView(headerView, 0);
		addView(footerView);
	}

	/**
	 * The first list or scroll view in view, depth first; the view itself when it holds none.
	 */
	private static View findScrollTarget(View view) {
		if (view == null || view instanceof AbsListView || view instanceof ScrollView) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollTarget(group.getChildAt(i));
				if (found instanceof AbsListView || found instanceof ScrollView) {
					return found;
				}
			}
		}
		return view;
	}

	/**
	 * Whether the content can still scroll up (direction -1) or down (1) by itself.
	 */
	private boolean canContentScroll(int direction) {
		if (scrollTarget instanceof AbsListView) {
			AbsListView list = (AbsListView) scrollTarget;
			int childCount = list.getChildCount();
			if (childCount == 0) {
				return false;
			}
			if (direction < 0) {
				return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
			}
			return list.getLastVisiblePosition() < list.getCount() - 1
					|| list.getChildAt(childCount - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return scrollTarget != null && scrollTarget.canScrollVertically(direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content takes this view's size; header and footer are as tall as they need and wait
		// out of sight above and below it.
		int width = getPaddingLeft() + getPaddingRight();
		int height = getPaddingTop() + getPaddingBottom();
		if (contentView != null && contentView.getVisibility() != GONE) {
			measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams params = (LayoutParams) contentView.getLayoutParams();
			width += contentView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
			height += contentView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerView.measure(childWidthSpec, unspecified);
		footerView.measure(childWidthSpec, unspecified);
		headerHeight = headerView.getMeasuredHeight();
		footerHeight = footerView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		if (contentView != null && contentView.getVisibility() != GONE) {
			LayoutParams params = (LayoutParams) contentView.getLayoutParams();
			int contentLeft = left + params.leftMargin;
			int contentTop = top + params.topMargin;
			contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
					contentTop + contentView.getMeasuredHeight());
		}
		headerView.layout(left, top - headerHeight, left + headerView.getMeasuredWidth(), top);
		footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + footerHeight);
	}

	private boolean isRefreshing() {
		return headerState == STATE_REFRESHING || footerState == STATE_REFRESHING;
	}

	/**
	 * Starts a pull when the finger has moved far enough up or down, the content is at that end
	 * and the direction has a listener.
	 */
	private boolean startPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (isRefreshing() || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
			return false;
		}
		if (dy > 0 && onHeaderRefreshListener != null && !canContentScroll(-1)) {
			pullDirection = PULL_DOWN;
		} else if (dy < 0 && onFooterRefreshListener != null && !canContentScroll(1)) {
			pullDirection = PULL_UP;
		} else {
			return false;
		}
		pullStartY = ev.getY();
		scroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return pullDirection != PULL_NONE || startPull(ev);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Also on an empty part of the content, so that a pull can start there.
			downX = event.getX();
			downY = event.getY();
			pullDirection = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == PULL_NONE && !startPull(event)) {
				return true;
			}
			float moved = event.getY() - pullStartY;
			if (pullDirection == PULL_DOWN) {
				int offset = (int) (Math.max(0, moved) * PULL_RESISTANCE);
				scrollTo(0, -offset);
				setHeaderState(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
			} else {
				int offset = (int) (Math.max(0, -moved) * PULL_RESISTANCE);
				scrollTo(0, offset);
				setFooterState(offset >= footerHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDirection == PULL_DOWN) {
				if (headerState == STATE_RELEASE) {
					setHeaderState(STATE_REFRESHING);
					smoothScrollTo(-headerHeight);
					onHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					setHeaderState(STATE_IDLE);
					smoothScrollTo(0);
				}
			} else if (pullDirection == PULL_UP) {
				if (footerState == STATE_RELEASE) {
					setFooterState(STATE_REFRESHING);
					smoothScrollTo(footerHeight);
					onFooterRefreshListener.onFooterRefresh(this);
				} else {
					setFooterState(STATE_IDLE);
					smoothScrollTo(0);
				}
			}
			pullDirection = PULL_NONE;
			return true;
		default:
			return true;
		}
	}

	/**
	 * Hides the header after a header refresh and notes the time; does nothing otherwise, so it
	 * may be called after any load.
	 */
	public void onHeaderRefreshComplete() {
		if (headerState != STATE_REFRESHING) {
			return;
		}
		setHeaderState(STATE_IDLE);
		String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
		headerTime.setText(getContext().getString(R.string.refresh_view_updated_at, time));
		headerTime.setVisibility(VISIBLE);
		smoothScrollTo(0);
	}

	/**
	 * Hides the footer after a footer refresh; does nothing otherwise.
	 */
	public void onFooterRefreshComplete() {
		if (footerState != STATE_REFRESHING) {
			return;
		}
		setFooterState(STATE_IDLE);
		smoothScrollTo(0);
	}

	private void setHeaderState(int state) {
		if (state == headerState) {
			return;
		}
		headerState = state;
		if (state == STATE_RELEASE) {
			headerText.setText(R.string.refresh_view_release_refresh);
		} else if (state == STATE_REFRESHING) {
			headerText.setText(R.string.refresh_view_refreshing);
		} else {
			headerText.setText(R.string.refresh_view_pull_down);
		}
		headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
	}

	private void setFooterState(int state) {
		if (state == footerState) {
			return;
		}
		footerState = state;
		if (state == STATE_RELEASE) {
			footerText.setText(R.string.refresh_view_release_load);
		} else if (state == STATE_REFRESHING) {
			footerText.setText(R.string.refresh_view_loading);
		} else {
			footerText.setText(R.string.refresh_view_pull_up);
		}
		footerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
	}

	private void smoothScrollTo(int y) {
		scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}
}
