/*
 * Column grid adapter for a drag callback, with its own square-ish holder that shows icon, name
 * and lock badge. A drag moves one column to a new index by shifting the ones between, swipe
 * removes a column, and attentionPos tracks the index of one chosen column through every move.
 * Cell height is a quarter of the screen width.
 */
package com.torvevo.pandatv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoColumn;
import com.torvevo.pandatv.ui.adapter.holder.BaseRecylerHolder;
import com.torvevo.pandatv.ui.widget.CustomFontTextView;
import com.torvevo.pandatv.ui.widget.MyItemTouchCallback;
import com.torvevo.pandatv.utils.GlideUtil;

import java.util.Collections;
import java.util.List;

public class ColumnRecyclerAdapter extends BaseRecylerAdapter<WoColumn, ColumnRecyclerAdapter.MyViewHolder>
		implements MyItemTouchCallback.ItemTouchAdapter {
	
	/**
	 * Starts at 0 unless set; a negative value turns tracking off.
	 */
	private int attentionPos;

	public ColumnRecyclerAdapter(Context context, List<WoColumn> results) {
		super(context, results);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The context is replaced by the parent's, which the holder then uses for screen size and
		// image loading.
		this.context = parent.getContext();
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gride_column, parent, false);
		return new MyViewHolder(context,itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		WoColumn wc = getItem(position);
		holder.setData(wc);
	}

	@Override
	public int getItemCount() {
		// The list must not be null here, unlike the base class count.
		return data.size();
	}

	@Override
	public void onMove(int fromPosition, int toPosition) {
		WoColumn woColumn = data.get(toPosition);
		// Only the target's lock is checked here.
		if (!woColumn.isLocked()) {
			if (fromPosition < toPosition) {
				// Adjacent swaps move one item and shift the rest; for example [a,b,c,d] from 1 to
				// 3 becomes [a,c,d,b].
				for (int i = fromPosition; i < toPosition; i++) {
					Collections.swap(data, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					Collections.swap(data, i, i - 1);
				}
			}
			notifyItemMoved(fromPosition, toPosition);
			// A negative attentionPos is never updated. The index follows the attention column when
			// it is dragged or when another column is moved past it.
			if(attentionPos>=0&&fromPosition==attentionPos){
				attentionPos=toPosition;
			}else if(attentionPos>=0&&fromPosition<attentionPos&&toPosition>=attentionPos){
				attentionPos--;
			}else if(attentionPos>=0&&fromPosition>attentionPos&&toPosition<=attentionPos){
				attentionPos++;
			}

		}
	}

	@Override
	public void onSwiped(int position) {
		// Removes from the backing list without adjusting attentionPos.
		data.remove(position);
		notifyItemRemoved(position);
	}

	public void setAttentionPos(int attentionPos) {
		this.attentionPos = attentionPos;
	}
	
	public int getAttentionPos() {
		return attentionPos;
	}
	

	public class MyViewHolder extends BaseRecylerHolder<WoColumn> {

		protected CustomFontTextView name;
		protected ImageView img;
		protected ImageView locked;

		public MyViewHolder(Context context, View itemView) {
			super(context, itemView);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Uses the default display width; the item height becomes a quarter of it.
			int width = wm.getDefaultDisplay().getWidth();

			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			// Changes the existing params object, so the layout must have given the view params on
			// inflation.
			layoutParams.height = width / 4;
			itemView.setLayoutParams(layoutParams);

			name = (CustomFontTextView) itemView.findViewById(R.id.item_column_name);
			img = (ImageView) itemView.findViewById(R.id.item_column_img);
			locked = (ImageView) itemView.findViewById(R.id.item_column_locked);
		}

		@Override
		public void setData(WoColumn t) {
			GlideUtil.loadImgWithSmallIcon(context, t.getIconUrl(), img);
			name.setText(t.getName());
			// The lock badge is hidden entirely, not just made invisible, for unlocked columns.
			locked.setVisibility(t.isLocked()?View.VISIBLE:View.GONE);
		}

	}
}
