/*
 * Feedback list adapter that mixes header rows and question rows, chosen by each WoQuestion's
 * type. Header rows use an anonymous holder that ignores its data, while question rows use
 * WoQuestionHolder. All holders get the same internal-click listener, and every row is bound with
 * its WoQuestion.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoQuestion;
import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;
import com.torvevo.pandatv.ui.adapter.holder.WoQuestionHolder;
import com.torvevo.pandatv.ui.util.OnItemInternalClick;

import java.util.List;

public class FeedBackAdapter extends BaseRecylerAdapter<WoQuestion,BaseRecylerHolder> {

	public FeedBackAdapter(Context context, List<WoQuestion> list) {
		super(context, list);
	}
	
	/**
	 * Separate from the base class field of the same name, so the base forwarding methods do not
	 * use it.
	 */
	private OnItemInternalClick itemInternalClick;

	public void setDefaultItemInternalClick(OnItemInternalClick itemInternalClick) {
		this.itemInternalClick = itemInternalClick;
	}
	private OnItemInternalClick defaultItemInternalClick=new OnItemInternalClick() {
		
		@Override
		public void onItemInternalClick(View itemView, View view, int postion) {
			if(itemInternalClick!=null){
			}
		}
	};

	
	@Override
	public int getItemCount() {
		return data!=null?data.size():0;
	}

	@Override
	public BaseRecylerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		BaseRecylerHolder holder=null;
		switch (viewType) {
		// Type 0 is a header row whose setData does nothing.
		case 0:
			holder =new BaseRecylerHolder(context, inflater.inflate(R.layout.item_feedback_title, parent, false)) {
				
				@Override
				public void setData(Object t) {
					
				}
			};
			break;
		case 1:
			holder = new WoQuestionHolder(context, inflater.inflate(R.layout.item_feedback, parent, false));
			break;
		}
		// getType must return 0 or 1, otherwise holder is still null here.
		holder.setInternalClick(defaultItemInternalClick);
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseRecylerHolder holder, int position) {
		WoQuestion wq=getItem(position);
		holder.setData(wq);
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes straight from the item's type value.
		return data.get(position).getType();
	}

}
