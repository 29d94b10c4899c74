package com.torvevo.pandatv.ui.vod;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.handler.OpenHandler;

import java.util.List;

/**
 * A tab of the detail page listing other contents: the album the content belongs to, the contents
 * the user may like, or the reviews. Tapping one opens its detail page.
 */
public class VodListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Which list of the content is shown, as VodActivity passes it to setContent.
	 */
	private static final int LIST_LIKE = 1;
	private static final int LIST_SPECIAL = 2;
	private static final int LIST_REVIEW = 3;

	@ViewInject(R.id.vod_list)
	private ListView listView;
	private Content content;
	private int listType;
	private String tabTitle;

	/**
	 * The tab's title, which becomes the breadcrumb of the place a content was opened from.
	 */
	public void setTabTitle(String tabTitle) {
		this.tabTitle = tabTitle;
	}

	/**
	 * Call this before the view is created: the list is filled once, in onViewCreated.
	 */
	public void setContent(Content content, int listType) {
		this.content = content;
		this.listType = listType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vod_list, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		ContentListAdapter adapter = new ContentListAdapter(getActivity());
		if (content != null) {
			adapter.setContents(getContents());
			// In the album the content being played is marked.
			if (listType == LIST_SPECIAL) {
				adapter.setSelectedPosition(content.indexOfContentForSpecial(content));
			}
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private List<Content> getContents() {
		if (listType == LIST_SPECIAL) {
			return content.getSpecialList();
		} else if (listType == LIST_REVIEW) {
			return content.getReviewList();
		}
		return content.getLikeList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Content item = (Content) parent.getItemAtPosition(position);
		item.addCrumb("点播详情页", 1);
		item.addCrumb(tabTitle, 3);
		OpenHandler.openVodActivity(getActivity(), item);
	}

	class ContentListAdapter extends MyBaseAdapter {
		private List<Content> contents;
		/**
		 * -1 marks no row.
		 */
		private int selectedPosition = -1;

		public ContentListAdapter(Context context) {
			super(context);
		}

		public void setContents(List<Content> contents) {
			this.contents = contents;
			notifyDataSetChanged();
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return contents == null ? 0 : contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents == null ? null : contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Content item = (Content) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.vod_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.vod_item_img);
				holder.title = (TextView) convertView.findViewById(R.id.vod_item_title);
				holder.subtitle = (TextView) convertView.findViewById(R.id.vod_item_subtitle);
				holder.update = (TextView) convertView.findViewById(R.id.vod_item_update);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.displayImage(item.getImg(), holder.img, options);
			holder.title.setText(item.getTitle());
			holder.subtitle.setText(item.getSubtitle());
			String updateText = item.getUpdateStatusText();
			holder.update.setText(updateText);
			holder.update.setVisibility(TextUtils.isEmpty(updateText) ? View.GONE : View.VISIBLE);
			// Both colours are set because recycled rows keep the colour of their last position.
			if (selectedPosition == position) {
				holder.title.setTextColor(context.getResources().getColor(R.color.base_color));
			} else {
				holder.title.setTextColor(context.getResources().getColor(R.color.colorTitleMidGrey));
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView img;
			public TextView title;
			public TextView subtitle;
			public TextView update;
		}
	}
}
