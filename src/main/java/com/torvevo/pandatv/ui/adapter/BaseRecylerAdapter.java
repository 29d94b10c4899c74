/*
 * Generic RecyclerView adapter base that owns the item list, offers add, clear and replace helpers
 * with matching notify calls, and drives auto load-more. Subclasses call callLoadMore with the
 * position being bound; when more data exists, no load is running and the position is near the
 * end, the listener is asked to load. Child-view clicks and check changes from holders are
 * forwarded to optional listeners set through the setters.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvevo.pandatv.ui.util.DatasUtils;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecylerAdapter<T, VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> implements OnItemInternalClick,
		OnItemInternalCheckChangedListener {
	protected Context context;
	protected List<T> data;
	protected boolean hasMore = true;
	protected boolean isLoadingMore;
	protected IAutoLoadMore<T> loadMoreListener;
	protected IAutoLoadMoreConditions<T> loadMoreConditions;
	/**
	 * Load-more lead: lists longer than moreOrLessLimit trigger loadLimitMore items before the
	 * end, shorter ones loadLimitLess items before.
	 */
	protected int loadLimitLess = 3;
	protected int loadLimitMore = 9;
	protected int moreOrLessLimit = 15;

	protected OnItemInternalClick itemInternalClick;
	protected OnItemInternalCheckChangedListener itemInternalCheckChangedListener;

	public BaseRecylerAdapter(Context context, List<T> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getItemCount() {
		return data != null ? data.size() : 0;
	}

	public BaseRecylerAdapter setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
		return this;
	}

	public T getItem(int pos) {
		// Out-of-range positions give null instead of throwing.
		return pos >= 0 && pos < getItemCount() ? data.get(pos) : null;
	}

	protected synchronized void callLoadMore(int pos) {
		if (!hasMore || isLoadingMore) {
			return;
		}
		if (loadMoreListener != null && matchLoadMore(pos)) {
			// The listener's return value becomes the loading flag, so returning true blocks
			// further calls until setLoadingMore(false).
			isLoadingMore = loadMoreListener.OnAutoLoadMore(this, data);
		}
	}

	protected boolean matchLoadMore(int pos) {
		// Without conditions the default rule applies; with conditions marked only-this, just they
		// decide; otherwise either they or the default rule can trigger.
		return loadMoreConditions != null ? loadMoreConditions.isOnlyThis() ? loadMoreConditions
				.matchLoadMore(data, pos) : loadMoreConditions.matchLoadMore(
				data, pos)
				|| defaultMatchLoadMore(pos) : defaultMatchLoadMore(pos);
	}

	protected boolean defaultMatchLoadMore(int pos) {
		// Example: with 20 items the limit is 9 and loading starts at position 20 - 9 - 1 = 10;
		// with 10 items the limit is 3 and it starts at 6.
		int limit = data.size() > moreOrLessLimit ? loadLimitMore
				: loadLimitLess;
		return pos >= data.size() - limit - 1;
	}

	public void clean() {
		// Clears the backing list in place, which is also the caller's list when it was passed in.
		if (getItemCount() > 0) {
			data.clear();
			notifyDataSetChanged();
		}
	}

	public void addDatas(List<T> datast) {

		if (data == null) {
			// The given list is adopted as is; a refresh happens only when DatasUtils.isListValued
			// accepts it.
			data = datast;
			if (DatasUtils.isListValued(datast))//数据变化
				notifyDataSetChanged();
		} else {
			if (datast != null && datast.size() > 0) {
				data.addAll(datast);
				notifyDataSetChanged();
			}
		}

	}

	public void addData(T t) {
		if (t != null) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			// The index is read before adding so it names the new item's slot.
			int pos = data.size();
			data.add(t);
			notifyItemInserted(pos);
		}

	}

	public void addData(T t, int pos) {
		if (t != null) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			// Invalid positions append instead; for example, with 3 items and pos 7 the item goes
			// to index 3.
			if (pos >= 0 && pos < data.size()) {
				data.add(pos, t);
			} else {
				pos = data.size();
				data.add(t);
			}
			notifyItemInserted(pos);
		}

	}

	public void onDestory() {

	}

	public BaseRecylerAdapter<T, VH> setLoadMoreListener(
			IAutoLoadMore<T> loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		return this;
	}

	public BaseRecylerAdapter setLoadMoreConditions(
			IAutoLoadMoreConditions<T> loadMoreConditions) {
		this.loadMoreConditions = loadMoreConditions;
		return this;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public BaseRecylerAdapter<T, VH> setLoadingMore(boolean isLoadingMore) {
		this.isLoadingMore = isLoadingMore;
		return this;
	}

	public boolean isLoadingMore() {
		return isLoadingMore;
	}

	public BaseRecylerAdapter setItemInternalClick(
			OnItemInternalClick itemInternalClick) {
		this.itemInternalClick = itemInternalClick;
		return this;
	}

	public BaseRecylerAdapter setItemInternalCheckChangedListener(
			OnItemInternalCheckChangedListener itemInternalCheckChangedListener) {
		this.itemInternalCheckChangedListener = itemInternalCheckChangedListener;
		return this;
	}

	@Override
	public void onItemInternalClick(View itemView, View view, int postion) {
		if (itemInternalClick != null) {
			itemInternalClick.onItemInternalClick(itemView, view, postion);
		}
	}

	@Override
	public void onItemInternalCheckedChanged(View itemView,
			View checkable, int postion, boolean isChecked) {
		if (itemInternalCheckChangedListener != null) {
			itemInternalCheckChangedListener.onItemInternalCheckedChanged(
					itemView, checkable, postion, isChecked);
		}
	}
}
