package com.torvevo.pandatv.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Segment;

import java.util.List;

/**
 * Episodes of a programme inside a search result row, one entry per Segment title. Type 1 lays
 * them out as grid cells (series), type 2 as list rows (variety shows); the "更多" and "收起"
 * entries added by SearchResultListViewAdapter are shown like the others.
 */
public class SearchGridSegmentAdapter extends BaseAdapter
{

	private List<Segment> segments;
	private int type = 1;
	private LayoutInflater inflater;

	public SearchGridSegmentAdapter(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the given list itself; switching between the short and the full list is a setList
	 * followed by notifyDataSetChanged.
	 */
	public void setList(List<Segment> list)
	{
		this.segments = list;
	}

	/**
	 * 1 for grid cells, 2 for list rows. Set before the adapter is attached, since rows already
	 * inflated keep their layout.
	 */
	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public int getCount()
	{
		return segments == null ? 0 : segments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return segments == null ? null : segments.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return segments == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(type == 2 ? R.layout.search_segment_list_item
					: R.layout.search_segment_grid_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Segment segment = (Segment) getItem(position);
		holder.title.setText(segment.getTitle());
		return convertView;
	}

	class ViewHolder
	{
		private TextView title;
	}
}
