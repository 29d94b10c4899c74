/*
 * Lists channel groups, each row showing a group's name above a grid of that group's sub-channels.
 * The caller supplies the list, the two click listeners and the edit flag, and getView hands all
 * three to a fresh MyChannelAllGridViewAdapter for every row it binds. Changes to the listeners or
 * the edit flag therefore reach only rows bound after the change.
 */
package com.torvevo.pandatv.ui.boutique.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.view.MyGridView;

import java.util.List;

public class MyChannlsAllListAdapter extends MyBaseAdapter {
	private android.view.View.OnClickListener onClickAdd, onClickDetail;
	private boolean isEdite = false;
	private List<Channel> list;
	public MyChannlsAllListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Keeps the caller's list object rather than a copy, so removeContentList later empties that
	 * same list.
	 */
	public void setMlist(List<Channel> mlist) {
		this.list = mlist;
	}

	public void setOnClickAdd(android.view.View.OnClickListener onClickAdd) {
		this.onClickAdd = onClickAdd;
	}
	
	public void setOnClickDetail(android.view.View.OnClickListener onClickDetail) {
		this.onClickDetail = onClickDetail;
	}

	public void setEdite(boolean isEdite) {
		this.isEdite = isEdite;
	}
	
	public void removeContentList(){
		if (list != null) {
			list.clear();
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's views are recycled through the tag. A new grid adapter is still built on each
		// bind, so a recycled row never keeps the previous group's channels.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_channel_all_listsecond_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.myGridView = (MyGridView) convertView.findViewById(R.id.my_channel_all_gridview);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		//填充数据
		Channel channel = list.get(position);
		
		holder.tvTitle.setText(channel.getName());
		
		MyChannelAllGridViewAdapter mGridViewAdapter=new MyChannelAllGridViewAdapter(context);
		mGridViewAdapter.setOnClickAdd(onClickAdd);
		mGridViewAdapter.setOnClickDetail(onClickDetail);
		mGridViewAdapter.setEdite(isEdite);
		mGridViewAdapter.setList(channel.getChannels());
		holder.myGridView.setAdapter(mGridViewAdapter);
		return convertView;
	}
	
	/**
	 * Holds the row's title and grid so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		private TextView tvTitle;
		private MyGridView myGridView;
	}

}
