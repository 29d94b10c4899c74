/*
 * Adapter for watch history showing the title, how far it was watched, a humanized timestamp and a
 * 16:9 image. In edit mode each row shows a checkbox whose state is written back to its History
 * object. getCheckItems then gathers the checked entries, for example for deletion.
 */
package com.torvevo.pandatv.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.History;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoryListAdapter extends MyBaseAdapter{

	/**
	 * setHistories keeps the caller's list reference, so clearList also empties the caller's list.
	 */
	private List<History> histories;
	private boolean isEditable = false;
	public HistoryListAdapter(Context context){
		super(context);
	}
	public List<History> getHistories() {
		return histories;
	}

	public void setHistories(List<History> histories) {
		this.histories = histories;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public void clearList() {
		if (histories != null) {
			histories.clear();
		}
	}
	@Override
	public int getCount() {
		return histories != null ? histories.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return histories != null ? histories.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.history_list_item, null);
			// Fills the annotated ViewHolder fields from the inflated row.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null only when no list is set, and getCount is 0 then, so this row
		// always has an item.
		final History history = (History) getItem(position);
		holder.title.setText(history.getFullTitle());
		holder.playtime.setTextColor(context.getResources().getColor(R.color.base_color));
		// The last watch time is narrowed to int before Utils.formatTime formats it.
		holder.playtime.setText("观看至"+Utils.formatTime((int)history.getLastWatchTime())+"分钟");
		holder.status.setText(Utils.getHumanizationTime(history.getTimestamp()));
		imageLoader.displayImage(history.getImgUrl(), holder.imageView, options, new AnimateFirstDisplayListener());
		Utils.setViewRate(holder.imageView, 16, 9);
		if(isEditable){
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(history.isChecked());
			// A fresh listener is attached each time the row is bound, capturing the final
			// history, so a recycled row writes its check state to the item it currently shows.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					history.setChecked(((CheckBox) v).isChecked());
				}
			});
		}else{
			// Leaving edit mode only hides the boxes; checked flags stay on the History objects.
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		@ViewInject(R.id.title)
		public TextView title;
		
		@ViewInject(R.id.playtime)
		public TextView playtime;
		
		@ViewInject(R.id.status)
		public TextView status;
		
		@ViewInject(R.id.image)
		public ImageView imageView;
		
		@ViewInject(R.id.checkbox)
		public CheckBox checkBox;
	}

	/**
	 * Returns null when no list was ever set, otherwise a new list of checked items that may be
	 * empty.
	 */
	public List<History> getCheckItems() {
		List<History> list = null;
		if (histories == null) {
			return null;
		}else{
			list = new ArrayList<History>();
			for(History history: histories){
				if (history.isChecked()) {
					list.add(history);
				}
			}
		}
		return list;
	}

}
