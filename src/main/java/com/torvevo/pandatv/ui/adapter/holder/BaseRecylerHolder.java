/*
 * Abstract RecyclerView view holder base class. Its constructor binds annotated view fields and
 * click events against the item view through xUtils injection. Every setData overload funnels into
 * the single abstract setData(T) that subclasses implement. The overloads that take a position and
 * a selection flag then call onHolderSelect or onHolderUnSelect, which are empty hooks here, as
 * are onDetached and setSelected. The listener setters store callbacks in protected fields for
 * subclasses to invoke, and return the holder so calls can be chained.
 */
package com.torvevo.pandatv.ui.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvevo.pandatv.ui.util.IHolderClick;
import com.torvevo.pandatv.ui.util.OnItemInternalCheckChangedListener;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import org.xutils.x;

public abstract class BaseRecylerHolder<T> extends RecyclerView.ViewHolder {

	protected Context context;
	protected OnItemInternalClick internalClick;
	protected IHolderClick holderClick;
	protected boolean isDestoried;
	protected OnItemInternalCheckChangedListener internalCheckChangedListener;
	
	public BaseRecylerHolder(Context context, View itemView) {
		super(itemView);
		this.context = context;
		// Injection runs inside the base constructor, so a subclass's injected fields can already
		// be used in the subclass constructor body, as long as those fields have no initializer
		// that would overwrite them.
		x.view().inject(this, itemView);
	}
	
	/**
	 * The editing flag is dropped here, and subclasses that care about it override this overload.
	 */
	public void setData(T data, boolean isEditing) {
		setData(data);		
	}
	/**
	 * 
	 * @param data
	 * @param pos
	 * @param isSelected
	 * 设置数据
	 */
	public void setData(T data, int pos, boolean isSelected) {
		setData(data) ;
		if(isSelected) {
			onHolderSelect();
		} else {
			// -1 is passed as newPos because no newly selected position is known here; pos is
			// passed as the position being unselected.
			onHolderUnSelect(-1, pos);
		}
	}
	
	public void setData(T data, int pos, boolean isSelected, boolean isEditing) {
		setData(data, pos, isSelected);
	}
	
	/**
	 * 
	 * @param data
	 * 设置数据
	 */
	public abstract void setData(T data);
	
	
	
	/**
	 * 设置Holder移除的时候调用
	 */
	public void onDetached(){
		
	}
	
	/**
	 *	销毁的时候调用	
	 */
	public void onDestory() {
		// Only raises the flag; nothing else in this class reads it.
		isDestoried = true;
	}
	
	/**
	 * 当前Holder被反选的时候调用
	 * @param newPos新的被选中的Item的位置
	 * @param oldPos当前取消选中的Item的位置
	 */
	public void onHolderUnSelect(int newPos, int oldPos) {
		
	}
	/**
	 * 当前Holder被选中的时候调用
	 */
	public void onHolderSelect() {
		
	}
	
	public BaseRecylerHolder setInternalClick(OnItemInternalClick internalClick) {
		this.internalClick = internalClick;
		return this;
	}
	
	public BaseRecylerHolder setInternalCheckChangedListener(OnItemInternalCheckChangedListener internalCheckChangedListener) {
		this.internalCheckChangedListener = internalCheckChangedListener;
		return this;
	}
	
	public BaseRecylerHolder setHolderClick(IHolderClick holderClick) {
		this.holderClick = holderClick;
		return this;
	}
	
	/**
	 * By default the holder reports that it is not editing; HistoriesHolder derives this from its
	 * checkbox visibility instead.
	 */
	public boolean isEditing() {
		return false;
	}
	
	/**
	 * Defaults callListener to true.
	 */
	public void setSelected(boolean isSelected) {
		setSelected(isSelected, true);
	}
	
	public void setSelected(boolean isSelected, boolean callListener) {
		
	}
}
