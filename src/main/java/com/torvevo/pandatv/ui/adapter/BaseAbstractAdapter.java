/*
 * Base for ListView-style adapters that hold a list of items and offer helpers to replace, append,
 * clear and swap single items, each followed by notifyDataSetChanged. The list reference is kept,
 * not copied, so those helpers modify the caller's list. Load-more state (hasMore, isLoadingMore,
 * listener and thresholds) is stored here for subclasses.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseAbstractAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;
	protected boolean hasMore=true;
	protected boolean isLoadingMore;
	protected IAutoLoadMore<T> loadMoreListener;
	protected int loadLimitLess=3;
	protected int loadLimitMore=6;
	protected int moreOrLessLimit=8;
	public BaseAbstractAdapter(Context context) {
		this.context = context;
	}
	
	public BaseAbstractAdapter(Context context,List<T> datas) {
		this.context = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas!=null?datas.size():0;
	}

	@Override
	public T getItem(int position) {
		// No bounds or null check; an out-of-range position or a null list throws.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setDatas(List<T> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	protected void callLoad(int pos){
		if(!hasMore||isLoadingMore){
			return;
		}
		if(loadMoreListener!=null){
			int limit=datas.size()>moreOrLessLimit?loadLimitMore:loadLimitLess;
			if (pos>=(datas.size()-limit-1)) {
				
			}
		}
	}
	
	public void addDatas(List<T> datast) {
		// Null or empty input is ignored and triggers no refresh.
		if(datast==null||datast.size()==0){
			return;
		}
		if(datas==null){
			// With no list yet, the given list itself becomes the backing list.
			setDatas(datast);
		}else{
			datas.addAll(datast);
			notifyDataSetChanged();
		}
	}
	
	
	public void clean() {
		if(datas!=null){
			datas.clear();
			notifyDataSetChanged();
		}
	}
	
	public void replaceData(int pos,T t) {
		// Out-of-range positions and null items are ignored.
		if(pos<0||pos>=getCount()||t==null){
			return;
		}
		// Removing then inserting at the same index keeps the size and the order of all other
		// items.
		datas.remove(pos);
		datas.add(pos, t);
		notifyDataSetChanged();
	}
	
	public BaseAbstractAdapter setLoadMoreListener(IAutoLoadMore<T> loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
		return this;
	}
	
	public BaseAbstractAdapter setLoadingMore(boolean loadingMore) {
		isLoadingMore = loadingMore;
		return this;
	}
	
	public boolean isLoadingMore() {
		return isLoadingMore;
	}
	
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	
}
