package com.torvevo.pandatv.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;

import java.util.ArrayList;

/**
 * Adapter of the hot keyword grid: one cell per hot-search Content, showing its title; it stays
 * empty until setList is called.
 */
public class SearchGridViewAdapter extends BaseAdapter
{

	private ArrayList<Content> hotList;
	private LayoutInflater inflater;

	/**
	 * Keeps the given list itself, so each new batch of hot words replaces the previous one on the
	 * next notifyDataSetChanged.
	 */
	public void setList(ArrayList<Content> list)
	{
		this.hotList = list;
	}

	public SearchGridViewAdapter(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return hotList == null ? 0 : hotList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return hotList == null ? null : hotList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return hotList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_gridview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = (Content) getItem(position);
		holder.title.setText(content.getTitle());
		return convertView;
	}

	class ViewHolder
	{
		private TextView title;
	}
}
