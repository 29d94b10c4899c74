/*
 * Grid adapter for columns that supports drag reordering through OnMoveAndSwipeListener. Each cell
 * is a ColumnHolder bound with one WoColumn. A move swaps the two columns only when neither is
 * locked, and sends move notifications so the RecyclerView shows both of them in their new places.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.ui.adapter.holder.ColumnHolder;
import com.torvevo.pandatv.ui.util.OnMoveAndSwipeListener;

import java.util.Collections;
import java.util.List;

public class ColumnAdapter extends BaseRecylerAdapter<WoColumn,ColumnHolder> implements OnMoveAndSwipeListener {

	private LayoutInflater inflater;
	public ColumnAdapter(Context context, List<WoColumn> list) {
		super(context, list);
		inflater=LayoutInflater.from(context);
	}

	@Override
	public ColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ColumnHolder(context, inflater.inflate(R.layout.item_gride_column, parent, false));
	}

	@Override
	public void onBindViewHolder(ColumnHolder holder, int position) {
		WoColumn wc = getItem(position);
		holder.setData(wc);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPostion) {
		boolean hasMoved=false;
		// Locked columns can neither be dragged nor be the drop target; a refused move returns
		// false.
		if(!getItem(fromPosition).isLocked()&&!getItem(toPostion).isLocked()){
			Collections.swap(data, fromPosition, toPostion);
			notifyItemMoved(fromPosition, toPostion);
			// notifyItemMoved shifts the items in between, so for non-adjacent swaps the displaced
			// item is moved back. Example from 1 to 4: after the first move it sits at 3 and is
			// moved to 1; from 4 to 1 it sits at 2 and is moved to 4.
			if(Math.abs(fromPosition-toPostion)>1){
				notifyItemMoved(fromPosition<toPostion?toPostion-1:toPostion+1, fromPosition);
			}
			hasMoved=true;
		}
		return hasMoved;
	}

	@Override
	public void onItemDismiss(int position) {

	}

	

}
