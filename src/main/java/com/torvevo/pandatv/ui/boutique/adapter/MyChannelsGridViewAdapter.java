/*
 * Shows the user's own channels as a grid with a delete icon in edit mode, and keeps a ChannelDao
 * copy in step: deleteItem and insert change the in-memory list, refresh the grid, then write the
 * same change to the database. The list starts empty, so insert works before setList is called;
 * setList replaces it by reference.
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
import com.torvevo.pandatv.database.ChannelDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyChannelsGridViewAdapter extends MyBaseAdapter {

	private List<Channel> list = new ArrayList<Channel>();

	// 删除及进入详情
	private View.OnClickListener onClickDelete, onClickDetail;

	// 是否是编辑状态
	private boolean isEdite = false;

	// 操作记录到本地数据库
	private ChannelDao channelDao;

	public MyChannelsGridViewAdapter(Context context) {
		super(context);
		channelDao = ChannelDao.getInstance(context);
	}

	public void setList(List<Channel> list) {
		this.list = list;
	}

	public void setOnClickDelete(View.OnClickListener onClickDelete) {
		this.onClickDelete = onClickDelete;
	}

	public void setEdite(boolean isEdite) {
		this.isEdite = isEdite;
	}

	public void setOnClickDetail(View.OnClickListener onClickDetail) {
		this.onClickDetail = onClickDetail;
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
			convertView = inflater.inflate(R.layout.my_channels_gridview_item,
					null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_channelname);
			viewHolder.ivIconDelete = (ImageView) convertView
					.findViewById(R.id.iv_delete_images_channel);
			viewHolder.relChannelOn = (RelativeLayout) convertView
					.findViewById(R.id.rel_channel_my_on);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Channel channel = list.get(position);
		viewHolder.title.setText(channel.getName());
		viewHolder.relChannelOn.setTag(channel);

		if (isEdite) {
			viewHolder.ivIconDelete.setTag(channel);
			viewHolder.ivIconDelete.setVisibility(View.VISIBLE);
			// Listeners are set only when non-null, so a null listener leaves whatever the
			// recycled view already had.
			if (onClickDelete != null) {
				viewHolder.ivIconDelete.setOnClickListener(onClickDelete);
			}
		} else {
			viewHolder.ivIconDelete.setVisibility(View.GONE);
			if (onClickDetail != null) {
				viewHolder.relChannelOn.setOnClickListener(onClickDetail);
			}
		}

		return convertView;
	}

	/**
	 * 从我的频道列表删除元素
	 * 
	 * @param channel
	 * @return 删除前只剩一个元素时返回1，否则返回0
	 */
	public int deleteItem(Channel channel) {
		// Computed from the size before removal and regardless of whether channel is in the list:
		// a one-item list returns 1 even if a different channel is passed.
		int pFlag = 0;
		if (list != null) {

			if (list.size() == 1) {
				pFlag = 1;
			} else {
				pFlag = 0;
			}

			// The list and grid change first; a database failure is printed and ignored, so the
			// grid keeps the change even when the store does not.
			list.remove(channel);
			notifyDataSetChanged();
			try {
				channelDao.deteleChannel(channel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pFlag;
	}

	public void insert(Channel channel) {
		// As in deleteItem, the view updates before the database write and a failing addChannel is
		// only printed; no duplicate check is made, so inserting a channel already present adds it
		// twice.
		list.add(channel);
		notifyDataSetChanged();
		try {
			channelDao.addChannel(channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches a cell's views on its tag for reuse.
	 */
	class ViewHolder {
		private TextView title;
		private ImageView ivIconDelete;
		private RelativeLayout relChannelOn;
	}

}
