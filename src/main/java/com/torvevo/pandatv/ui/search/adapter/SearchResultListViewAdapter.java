package com.torvevo.pandatv.ui.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Segment;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.MyGridView;
import com.torvevo.pandatv.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The imageLoader and options used in getView are not declared here, so they come from
 * ImageLoaderInterface.
 */
public class SearchResultListViewAdapter extends BaseAdapter implements ImageLoaderInterface
{

	private ArrayList<Content> list;
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Holds the item of the last bound row or the last clicked segment, so click handlers read
	 * their item from view tags or segments instead of from this field.
	 */
	private Content content;
	private List<Segment> listlist;
	private List<Segment> showlistlist;
	private List<Segment> gridlist;
	private List<Segment> showgridlist;
	private Context context;

	/**
	 * Appends to the current results instead of replacing them, so new pages add up; clearList
	 * must run first for a fresh search.
	 */
	public void setList(ArrayList<Content> list)
	{
		if (this.list == null)
		{
			this.list = new ArrayList<Content>();
		}
		this.list.addAll(list);
	}

	public SearchResultListViewAdapter(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Views are inflated and looked up only for new rows; recycled rows reuse the holder from
		// their tag, so every branch below must reset each view it shows or hides.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_result_list_item, null);
			holder.rel_simple = (RelativeLayout) convertView.findViewById(R.id.rel_result_simple);
			holder.rel_multiple = (RelativeLayout) convertView.findViewById(R.id.rel_result_multiple);
			holder.result_gridView = (MyGridView) convertView.findViewById(R.id.result_gridView);
			holder.result_listView = (MyListView) convertView.findViewById(R.id.result_listView);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.img_drama = (ImageView) convertView.findViewById(R.id.img_drama);

			holder.mul_title = (TextView) convertView.findViewById(R.id.search_result_title);
			holder.mul_type = (TextView) convertView.findViewById(R.id.search_result_type);
			holder.mul_des = (TextView) convertView.findViewById(R.id.search_result_desc);
			holder.mul_img = (ImageView) convertView.findViewById(R.id.search_result_img);
			holder.mul_index = (TextView) convertView.findViewById(R.id.search_result_index);
			holder.play = (Button) convertView.findViewById(R.id.play);
			holder.scrollView = (ScrollView) convertView.findViewById(R.id.inner);

			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		content = (Content) getItem(position);
		if (content != null)
		{
			int type = content.getContentType();
			switch (type)
			{
			// Types 1, 4, 6 and 7 use the simple card; every other type, including 2 and 3, falls
			// to the multiple layout.
			case 1:
			case 6:
			case 7:
			case 4:
				holder.rel_simple.setVisibility(View.VISIBLE);
				holder.rel_multiple.setVisibility(View.GONE);
				holder.title.setText(content.getTitle());
				if (!TextUtils.isEmpty(content.getReleaseTime()))
				{
					// Only the text before the first space is shown, so a value "A B" displays as
					// "A".
					String time[] = content.getReleaseTime().split(" ");
					holder.date.setText(time[0]);
				} else
				{
					holder.date.setText("");
				}
				holder.img.setVisibility(View.VISIBLE);
				holder.img_drama.setVisibility(View.GONE);
				imageLoader.displayImage(content.getImg(), holder.img, options, new AnimateFirstDisplayListener());
				// Sizes the image with 16 and 9 as the ratio arguments; the multiple layout passes
				// 3 and 4.
				Utils.setViewRate(holder.img, 16, 9);
				break;

			default:
				holder.rel_simple.setVisibility(View.GONE);
				holder.rel_multiple.setVisibility(View.VISIBLE);
				holder.mul_title.setText(content.getTitle());
				holder.mul_des.setText(content.getDesc());

				imageLoader.displayImage(content.getImg(), holder.mul_img, options, new AnimateFirstDisplayListener());
				if (content.getColumn() != null)
				{
					holder.mul_type.setText(content.getColumn().getName());
				} else
				{
					holder.mul_type.setText("");
				}

				Utils.setViewRate(holder.mul_img, 3, 4);

				SearchGridSegmentAdapter zyAdapter = null;
				// The item travels in the button's tag so the click opens the item of this row,
				// even after the row is recycled or the shared content field has changed.
				holder.play.setTag(content);
				holder.play.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						TrackEventHandler.trackEvent(((Content) v.getTag()).getTitle(), "", "搜索结果页", context);
						Content cc = (Content) v.getTag();
						cc.addCrumb("搜索", 1);
						OpenHandler.openVodActivity(context, cc);
					}
				});

				// let the inner scroll view keep its touch events
				holder.scrollView.setOnTouchListener(new View.OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						// Stops the enclosing list from taking the touch sequence, so the inner
						// scroll view can scroll; returning false still lets the scroll view
						// handle the event itself.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						return false;
					}
				});

				// Each bind creates a new segment adapter, so a grid expanded by '更多' shows the
				// short list again after the row is rebound.
				zyAdapter = new SearchGridSegmentAdapter(context);
				// Type 2 uses the grid with adapter type 1 and shows the update status text; type
				// 3 uses the list with adapter type 2 and shows the raw update number.
				if (type == 2)
				{
					if (TextUtils.isEmpty(content.getUpdateNumber()))
					{

						holder.mul_index.setVisibility(View.INVISIBLE);
					} else
					{
						holder.mul_index.setVisibility(View.VISIBLE);
						holder.mul_index.setText(content.getUpdateStatusText());
					}
					holder.result_gridView.setVisibility(View.VISIBLE);
					holder.result_listView.setVisibility(View.GONE);
					holder.result_gridView.setOnItemClickListener(new ListViewOnItemClick2(zyAdapter));
					zyAdapter.setType(1);
					holder.result_gridView.setTag(position);
					holder.result_gridView.setAdapter(zyAdapter);
					getDramaData(zyAdapter, content);

				} else if (type == 3)
				{
					if (TextUtils.isEmpty(content.getUpdateNumber()))
					{

						holder.mul_index.setVisibility(View.INVISIBLE);
					} else
					{
						holder.mul_index.setVisibility(View.VISIBLE);
						holder.mul_index.setText(content.getUpdateNumber());
					}
					holder.result_gridView.setVisibility(View.GONE);
					holder.result_listView.setVisibility(View.VISIBLE);
					holder.result_listView.setOnItemClickListener(new ListViewOnItemClick1(zyAdapter));
					zyAdapter.setType(2);
					holder.result_listView.setAdapter(zyAdapter);
					getZongYiData(zyAdapter, content);

				} else
				{
					holder.mul_index.setVisibility(View.INVISIBLE);
					holder.result_gridView.setVisibility(View.GONE);
					holder.result_listView.setVisibility(View.GONE);
				}

				break;
			}
		}

		return convertView;
	}

	/**
	 * When more than 4 segments exist, shows the first 3 plus a '更多' entry; with 10 segments, 4
	 * entries are shown and the full list grows to 11 after '收起' is added. Both lists are stored
	 * on the Content for the click listener.
	 */
	private void getZongYiData(final SearchGridSegmentAdapter zyAdapter, final Content content)
	{
		listlist = new ArrayList<Segment>();
		showlistlist = new ArrayList<Segment>();
		listlist = content.getSegments();
		if (listlist != null && listlist.size() != 0)
		{

			if (listlist != null && listlist.size() > 4)
			{
				for (int i = 0; i < 3; i++)
				{
					showlistlist.add(listlist.get(i));
				}
				Segment segment = new Segment();
				segment.setTitle("更多");
				segment.setContent(content);
				showlistlist.add(segment);
				content.setShowSegements(showlistlist);

				// Appends '收起' only when the list does not already end with one, so binding the
				// same row again adds no second entry.
				if (!listlist.get(listlist.size() - 1).getTitle().equals("收起"))
				{
					Segment segment_sou = new Segment();
					segment_sou.setTitle("收起");
					segment_sou.setContent(content);
					listlist.add(segment_sou);
				}
				content.setAllSegements(listlist);

			} else
			{
				// 4 or fewer segments are all shown with no marker entries, and the Content's show
				// and all lists are left unset.
				showlistlist.addAll(listlist);
			}
			// An empty or null segment list leaves the new adapter without a list at all.
			zyAdapter.setList(showlistlist);
			zyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same scheme as getZongYiData with a larger cut: more than 6 segments shows 5 plus '更多', so 8
	 * segments give 6 shown entries and a full list of 9 after '收起' is added.
	 */
	private void getDramaData(SearchGridSegmentAdapter dramaAdapter, final Content content)
	{
		gridlist = new ArrayList<Segment>();
		showgridlist = new ArrayList<Segment>();
		gridlist = content.getSegments();
		if (gridlist != null && gridlist.size() != 0)
		{

			if (gridlist != null && gridlist.size() > 6)
			{
				for (int i = 0; i < 5; i++)
				{
					showgridlist.add(gridlist.get(i));
				}
				Segment segment = new Segment();
				segment.setTitle("更多");
				segment.setContent(content);
				showgridlist.add(segment);
				content.setShowSegements(showgridlist);

				if (!gridlist.get(gridlist.size() - 1).getTitle().equals("收起"))
				{
					Segment segment_sou = new Segment();
					segment_sou.setTitle("收起");
					segment_sou.setContent(content);
					gridlist.add(segment_sou);
				}
				content.setAllSegements(gridlist);

			} else
			{
				showgridlist.addAll(gridlist);
			}
			dramaAdapter.setList(showgridlist);
			dramaAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the held results in place; the caller still has to notify the adapter to redraw.
	 */
	public void clearList()
	{
		if (list != null)
		{
			list.clear();
		}
	}

	class ViewHolder
	{
		private RelativeLayout rel_simple, rel_multiple;
		private MyGridView result_gridView;
		private MyListView result_listView;
		private ImageView img;
		private ImageView img_drama;
		private ImageView mul_img;
		private TextView date;
		private TextView time;
		private TextView title;
		private TextView mul_title;
		private TextView mul_type;
		private TextView mul_des;
		private TextView mul_index;
		private Button play;
		private ScrollView scrollView;
	}

	/**
	 * Handles taps in the segment list. '更多' swaps the adapter to the full list, which ends with
	 * '收起', and '收起' swaps it back to the short list, both read from the Content the segment
	 * points to. Any other segment adds a search crumb and opens playback at that segment.
	 */
	public class ListViewOnItemClick1 implements AdapterView.OnItemClickListener
	{
		private SearchGridSegmentAdapter adapter;

		public ListViewOnItemClick1(SearchGridSegmentAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Segment segment = (Segment) parent.getItemAtPosition(position);
			content = segment.getContent();
			if (segment.getTitle().equals("更多"))
			{
				adapter.setList(content.getAllSegements());
				adapter.notifyDataSetChanged();

			} else if (segment.getTitle().equals("收起"))
			{
				adapter.setList(content.getShowSegements());
				adapter.notifyDataSetChanged();
			} else
			{

				Content cc = segment.getContent();
				cc.addCrumb("搜索", 1);
				OpenHandler.openVodActivity(context, cc, segment, 0);
			}
		}
	}

	/**
	 * Handles taps in the segment grid in the same way as ListViewOnItemClick1.
	 */
	public class ListViewOnItemClick2 implements AdapterView.OnItemClickListener
	{
		private SearchGridSegmentAdapter adapter;

		public ListViewOnItemClick2(SearchGridSegmentAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Segment segment = (Segment) parent.getItemAtPosition(position);
			// Rewrites the shared content field, so a later getView or tap sees the item of this
			// segment.
			content = segment.getContent();
			if (segment.getTitle().equals("更多"))
			{
				adapter.setList(content.getAllSegements());
				adapter.notifyDataSetChanged();
			} else if (segment.getTitle().equals("收起"))
			{
				adapter.setList(content.getShowSegements());
				adapter.notifyDataSetChanged();
			} else
			{
				Content cc = segment.getContent();
				cc.addCrumb("搜索", 1);
				OpenHandler.openVodActivity(context, cc, segment, 0);
			}

		}
	}
}
