/*
 * Holder-based RecyclerView adapter layer that adds selection and edit mode to BaseRecylerAdapter.
 * Binding passes each item to its holder, with selection state when canSelector is set and always
 * with the edit flag. Holder clicks go through onVHolderClick, which unselects the previously
 * clicked holder before notifying the listener and remembering the new one. Leaving edit mode,
 * including via setData, resets selections and refreshes the list.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;
import com.torvevo.pandatv.ui.util.IHolderClick;

import java.util.List;

public abstract class BaseHolderAbsAdapter<T, VH extends BaseRecylerHolder<T>>
		extends BaseRecylerAdapter<T, VH> {

	protected boolean canSelector = false;
	protected boolean isEdting;
	protected IHolderClick<VH> holderClick;
	protected VH selectedHolder;
	/**
	 * Ready-made listener that subclasses or holders can use to route clicks into onVHolderClick.
	 */
	protected IHolderClick<VH> defHolderClick = new IHolderClick<VH>() {

		@Override
		public void onHolderClick(VH holder, int pos) {
			onVHolderClick(holder, pos);
		}
	};

	public BaseHolderAbsAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		T t = getItem(position);
		if (canSelector) {
			// isSelected defaults to false, so subclasses must override it for selection to show.
			holder.setData(t, position, isSelected(t, position), isEdting);
		} else {
			holder.setData(t, isEdting);
		}

	}

	/**
	 * Default old selection index passed to onHolderUnSelect; subclasses override it to report the
	 * real one.
	 */
	protected int getOldSelectPos() {
		return 0;
	}

	protected void onVHolderClick(VH holder, int pos) {
		// With no listener set, clicks are ignored and selectedHolder is not updated.
		if (holderClick != null) {
			// Clicking the same holder again does not unselect it.
			if (selectedHolder != null && holder != selectedHolder) {
				selectedHolder.onHolderUnSelect(pos, getOldSelectPos());
			}
			
			holderClick.onHolderClick(holder, pos);
			selectedHolder = holder;
		}
		
	}

	protected boolean isSelected(T t, int position) {
		return false;
	}

	public BaseHolderAbsAdapter setCanSelector(boolean canSelector) {
		this.canSelector = canSelector;
		return this;
	}

	public BaseHolderAbsAdapter setHolderClick(IHolderClick<VH> holderClick) {
		this.holderClick = holderClick;
		return this;
	}

	/**
	 * 切换正常与编辑状态模式，退出编辑时重置选择
	 * 
	 * @param isEdting
	 */
	public synchronized void setEdting(boolean isEdting) {
		// Only a real change resets selections and refreshes; repeated calls with the same value
		// do nothing.
		boolean chagned = this.isEdting != isEdting;
		this.isEdting = isEdting;
		if (chagned) {
			if (!isEdting) {
				resetSelectors();
			}
			this.notifyDataSetChanged();
		}
	}

	protected void resetSelectors() {

	}

	public int getSelectorCount() {
		return 0;
	}

	public SparseArray<?> getSelectors() {
		return null;
	}

	public List<T> getSelectList() {
		return null;
	}

	@Override
	public BaseHolderAbsAdapter setData(List<T> data) {
		// Leaving edit mode first resets selections so they cannot refer to items of the old list.
		if (isEdting) {
			setEdting(false);
		}
		super.setData(data);
		return this;
	}
}
