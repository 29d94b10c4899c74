/*
 * Shows search keyword suggestions as rows with one title each, taking its KeyWord list from
 * setList and reusing row views through a tag-stored holder.
 */
package com.torvevo.pandatv.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.search.KeyWord;

import java.util.List;

public class SearchListViewAdapter extends BaseAdapter
{

	private List<KeyWord> keyWordlist;
	private LayoutInflater inflater;

	/**
	 * Stores the caller's list itself, so clearList later empties that same list; call
	 * notifyDataSetChanged afterwards to refresh the rows.
	 */
	public void setList(List<KeyWord> list)
	{
		this.keyWordlist = list;
	}

	public SearchListViewAdapter(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached before setList is called.
		return keyWordlist == null ? 0 : keyWordlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return keyWordlist == null ? null : keyWordlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return keyWordlist == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; a recycled row carries its
		// holder in its tag, which skips the findViewById lookup.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.serach_listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		KeyWord keyword = (KeyWord) getItem(position);
		holder.title.setText(keyword.getWord());
		return convertView;
	}

	public void clearList()
	{
		if (keyWordlist != null)
		{
			keyWordlist.clear();
		}
	}

	class ViewHolder
	{
		private TextView title;
	}
}
