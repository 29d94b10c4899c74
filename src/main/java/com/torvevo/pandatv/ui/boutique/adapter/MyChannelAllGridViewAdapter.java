/*
 * Shows each channel as a grid cell with its name, and in edit mode an add icon. The caller
 * supplies the list and two listeners; cells pass their Channel to those listeners through view
 * tags, and setEdite decides which listener a bind wires up.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

import java.util.List;

public class MyChannelAllGridViewAdapter extends MyBaseAdapter {

	private List<Channel> list;

	private View.OnClickListener onClickAdd, onClickDetail;

	private boolean isEdite;

	public MyChannelAllGridViewAdapter(Context context) {
		super(context);
	}

	public void setList(List<Channel> list) {
		this.list = list;
	}

	public void setOnClickAdd(View.OnClickListener onClickAdd) {
		this.onClickAdd = onClickAdd;
	}

	public void setOnClickDetail(View.OnClickListener onClickDetail) {
		this.onClickDetail = onClickDetail;
	}

	public void setEdite(boolean isEdite) {
		this.isEdite = isEdite;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void clearList() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.my_channel_all_gridview_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_channelname);
			viewHolder.ivIconAdd = (ImageView) convertView
					.findViewById(R.id.iv_add_images_channel);
			viewHolder.relChannelOn = (RelativeLayout) convertView
					.findViewById(R.id.rel_channel_on);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Channel channel = list.get(position);
		viewHolder.title.setText(channel.getName());

		// The cell container always carries its Channel, so the detail listener can read it
		// whichever mode the cell was bound in.
		viewHolder.relChannelOn.setTag(channel);
		// Edit mode wires the add icon to onClickAdd with the Channel as tag; otherwise the icon
		// is hidden and the container gets onClickDetail. A mode change reaches a cell only when
		// it is bound again.
		if (isEdite) {
			viewHolder.ivIconAdd.setTag(channel);
			viewHolder.ivIconAdd.setVisibility(View.VISIBLE);
			viewHolder.ivIconAdd.setOnClickListener(onClickAdd);
		} else {
			viewHolder.ivIconAdd.setVisibility(View.GONE);
			viewHolder.relChannelOn.setOnClickListener(onClickDetail);
		}

		return convertView;
	}

	/**
	 * Holds a cell's child views on its tag so recycled cells skip findViewById.
	 */
	class ViewHolder {
		private TextView title;
		private ImageView ivIconAdd;
		private RelativeLayout relChannelOn;
	}

}
