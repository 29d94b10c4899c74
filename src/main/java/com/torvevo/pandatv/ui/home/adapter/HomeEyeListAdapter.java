/*
 * Feeds an adapter view whose rows each show one, two or three Content items, optionally preceded
 * by a caller-supplied top view. Rows are appended through setArrayList and emptied through
 * clearList. While the top view is visible it takes position 0, and every row index shifts down by
 * one in getCount, getItem and getView. getView recycles inflated rows through ViewHolder, shows
 * only the sections a row's size needs and fills them through the three set*Content helpers. Each
 * bind attaches fresh listeners: image clicks add breadcrumbs and open the item through
 * OpenHandler, and type-label clicks open the item's column.
 */
package com.torvevo.pandatv.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.follow.FollowMoreListActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;

import java.util.ArrayList;

public class HomeEyeListAdapter extends BaseAdapter implements ImageLoaderInterface {
	/**
	 * Each inner list is one row of up to three items; the outer order is the display order.
	 */
	private ArrayList<ArrayList<Content>> arrayList;
	private LayoutInflater inflaterLinLayout;
	private Context context;
	/**
	 * Optional header view; it counts as a row only while it is VISIBLE, so toggling its
	 * visibility changes getCount and the position mapping.
	 */
	private View mRecommenView;

	/**
	 * Appends rather than replaces, so calling it twice without clearList in between shows both
	 * batches. The first call creates the backing list, so the adapter holds its own list and not
	 * the caller's.
	 */
	public void setArrayList(ArrayList<ArrayList<Content>> arrayList) {
		if (this.arrayList == null) {
			this.arrayList = new ArrayList<ArrayList<Content>>();
		}
		this.arrayList.addAll(arrayList);
	}

	public HomeEyeListAdapter(Context context) {
		this.inflaterLinLayout = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Kept so the click listeners can start activities.
		this.context = context;
	}

	public void setmTopView(View mTopView) {
		this.mRecommenView = mTopView;
	}

	@Override
	public int getCount() {
		// Example: four rows with a visible top view give 5, and with the top view hidden or unset
		// they give 4. A null list gives 0 whatever the top view's state.
		int count;
		if (arrayList == null) {
			count = 0;
		} else {
			count = arrayList.size();
			if (mRecommenView != null
					&& mRecommenView.getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Empties the rows but keeps the list object, so a later setArrayList appends into it.
	 */
	public void clearList() {
		if (arrayList != null) {
			arrayList.clear();
		}
	}

	@Override
	public Object getItem(int position) {
		// The top view only takes the first row while it is visible
		return arrayList.get(mRecommenView != null
				&& mRecommenView.getVisibility() == View.VISIBLE ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they shift when the top view appears or hides.
		return arrayList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int index = position;
		// Position 0 gets the top view itself; the remaining positions map one lower, for example
		// position 3 binds row 2.
		if (mRecommenView != null && mRecommenView.getVisibility() == View.VISIBLE) {
			if (position == 0) {
				return mRecommenView;
			} else {
				index = position - 1;
			}
		}
		// The top view can come back as a recycled convertView. It carries no ViewHolder tag, so a
		// fresh row is inflated instead of reusing it.
		if (convertView == null || convertView == mRecommenView) {
			holder = new ViewHolder();
			convertView = inflaterLinLayout.inflate(
					R.layout.homeindex_list_item, null);

			holder.home_img_first = (ImageView) convertView
					.findViewById(R.id.first_img);
			Utils.setViewRate(holder.home_img_first, 16, 9);

			holder.home_img_second = (ImageView) convertView
					.findViewById(R.id.second_img);
			Utils.setViewRate(holder.home_img_second, 16, 9);

			holder.home_img_third = (ImageView) convertView
					.findViewById(R.id.third_img);
			Utils.setViewRate(holder.home_img_third, 2, 1);

			holder.home_title_first = (TextView) convertView
					.findViewById(R.id.first_title);
			holder.home_title_second = (TextView) convertView
					.findViewById(R.id.second_title);
			holder.home_title_third = (TextView) convertView
					.findViewById(R.id.third_title);
			holder.home_intro_first = (TextView) convertView
					.findViewById(R.id.first_intro);
			holder.home_intro_second = (TextView) convertView
					.findViewById(R.id.second_intro);
			holder.home_intro_third = (TextView) convertView
					.findViewById(R.id.third_intro);
			holder.home_type_first = (TextView) convertView
					.findViewById(R.id.first_type);
			holder.home_type_second = (TextView) convertView
					.findViewById(R.id.second_type);
			holder.home_type_third = (TextView) convertView
					.findViewById(R.id.third_type);

			holder.update_status1 = (TextView) convertView
					.findViewById(R.id.update_status1);
			holder.update_status2 = (TextView) convertView
					.findViewById(R.id.update_status2);
			holder.update_status3 = (TextView) convertView
					.findViewById(R.id.update_status3);

			holder.first = (LinearLayout) convertView.findViewById(R.id.first);
			holder.second = (LinearLayout) convertView.findViewById(R.id.second);
			holder.third = (LinearLayout) convertView.findViewById(R.id.third);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only row sizes 1, 2 and 3 are bound; a null row or any other size returns the view with
		// whatever sections and contents it already had.
		ArrayList<Content> list = arrayList.get(index);
		if (list != null) {
			// A single item goes in the wide third slot and is tagged as view type 3, the
			// large-image case.
			if (list.size() == 1) {

				holder.first.setVisibility(View.GONE);

				holder.second.setVisibility(View.GONE);

				holder.third.setVisibility(View.VISIBLE);

				setthirdContent(holder, list.get(0));

				holder.home_img_third
						.setOnClickListener(new HomeEyeItemOnClick(list.get(0),
								3));
				holder.home_type_third
						.setOnClickListener(new HomeEyeTypeOnClick(list.get(0)));
			} else if (list.size() == 2) {

				holder.first.setVisibility(View.VISIBLE);

				holder.second.setVisibility(View.VISIBLE);

				holder.third.setVisibility(View.GONE);

				setfirstContent(holder, list.get(0));

				setsecondContent(holder, list.get(1));
				// Listeners are replaced on every bind, so a recycled row never opens the item it
				// showed before.
				holder.home_img_first
						.setOnClickListener(new HomeEyeItemOnClick(list.get(0),
								1));
				holder.home_img_second
						.setOnClickListener(new HomeEyeItemOnClick(list.get(1),
								2));

				holder.home_type_first
						.setOnClickListener(new HomeEyeTypeOnClick(list.get(0)));
				holder.home_type_second
						.setOnClickListener(new HomeEyeTypeOnClick(list.get(1)));

			} else if (list.size() == 3) {

				holder.first.setVisibility(View.VISIBLE);

				holder.second.setVisibility(View.VISIBLE);

				holder.third.setVisibility(View.VISIBLE);

				setfirstContent(holder, list.get(0));

				setsecondContent(holder, list.get(1));

				setthirdContent(holder, list.get(2));

				holder.home_img_first
						.setOnClickListener(new HomeEyeItemOnClick(list.get(0),
								1));
				holder.home_img_second
						.setOnClickListener(new HomeEyeItemOnClick(list.get(1),
								2));
				holder.home_img_third
						.setOnClickListener(new HomeEyeItemOnClick(list.get(2),
								3));

				holder.home_type_first
						.setOnClickListener(new HomeEyeTypeOnClick(list.get(0)));
				holder.home_type_second
						.setOnClickListener(new HomeEyeTypeOnClick(list.get(1)));
				holder.home_type_third
						.setOnClickListener(new HomeEyeTypeOnClick(list.get(2)));
			}
		}
		return convertView;
	}

	/**
	 * News items get a title of up to two lines and no intro; other items get the intro plus a
	 * one-line title cut by getSubtitle. The column must be non-null, since its name is read
	 * without a check. The update-status badge shows only for a non-empty status text.
	 */
	private void setfirstContent(ViewHolder holder, Content c) {
		if (c.isNews()) {
			holder.home_intro_first.setVisibility(View.GONE);
			holder.home_title_first.setMaxLines(2);
			holder.home_title_first.setPadding(0,0,0,0);
			holder.home_title_first.setText(c.getTitle());
		} else {
			holder.home_intro_first.setVisibility(View.VISIBLE);
			holder.home_intro_first.setText(c.getSubtitle());
			holder.home_title_first.setLines(1);
			holder.home_title_first.setPadding(0,0,0,0);
			holder.home_title_first.setText(getSubtitle(c.getTitle()));
		}

		holder.home_type_first.setText(c.getColumn().getName());
		imageLoader.displayImage(c.getImg(), holder.home_img_first, options,
				new AnimateFirstDisplayListener());
		if (TextUtils.isEmpty(c.getUpdateStatusText())) {
			holder.update_status1.setVisibility(View.GONE);
		} else {
			holder.update_status1.setVisibility(View.VISIBLE);
			holder.update_status1.setText(c.getUpdateStatusText());
		}

	}

	/**
	 * Same binding as setfirstContent, applied to the second slot's views.
	 */
	private void setsecondContent(ViewHolder holder, Content c) {
		if (c.isNews()) {
			holder.home_intro_second.setVisibility(View.GONE);
			holder.home_title_second.setMaxLines(2);
			holder.home_title_second.setPadding(0, 0, 0, 0);
			holder.home_title_second.setText(c.getTitle());
		} else {
			holder.home_intro_second.setVisibility(View.VISIBLE);
			holder.home_intro_second.setText(c.getSubtitle());
			holder.home_title_second.setLines(1);
			holder.home_title_second.setPadding(0, 0, 0, 0);
			holder.home_title_second.setText(getSubtitle(c.getTitle()));
		}
		holder.home_type_second.setText(c.getColumn().getName());
		imageLoader.displayImage(c.getImg(), holder.home_img_second, options,
				new AnimateFirstDisplayListener());
		if (TextUtils.isEmpty(c.getUpdateStatusText())) {
			holder.update_status2.setVisibility(View.GONE);
		} else {
			holder.update_status2.setVisibility(View.VISIBLE);
			holder.update_status2.setText(c.getUpdateStatusText());
		}
	}

	/**
	 * The wide slot shows the full, uncut title and leaves title lines and padding as the layout
	 * sets them; intro visibility still follows isNews.
	 */
	private void setthirdContent(ViewHolder holder, Content c) {
		if (c.isNews()) {
			holder.home_intro_third.setVisibility(View.GONE);
		} else {
			holder.home_intro_third.setVisibility(View.VISIBLE);
			holder.home_intro_third.setText(c.getSubtitle());
		}
		holder.home_title_third.setText(c.getTitle());
		holder.home_type_third.setText(c.getColumn().getName());
		imageLoader.displayImage(c.getImg(), holder.home_img_third, options,
				new AnimateFirstDisplayListener());
		if (TextUtils.isEmpty(c.getUpdateStatusText())) {
			holder.update_status3.setVisibility(View.GONE);
		} else {
			holder.update_status3.setVisibility(View.VISIBLE);
			holder.update_status3.setText(c.getUpdateStatusText());
		}
	}

	/**
	 * Titles longer than 12 characters keep their first 11 and gain "...": a 15-character title
	 * becomes 11 characters plus the dots, while a 12-character title is returned unchanged. Null
	 * or empty gives an empty string.
	 */
	private String getSubtitle(String mTitle) {
		if (TextUtils.isEmpty(mTitle)) {
			return "";
		} else {
			if (mTitle.length() > 12) {
				return mTitle.substring(0, 11) + "...";
			} else {
				return mTitle;
			}
		}

	}

	/**
	 * Caches the three slots' views so recycled rows skip findViewById; first, second and third
	 * are the container layouts toggled by row size.
	 */
	class ViewHolder {
		private ImageView home_img_first;
		private ImageView home_img_second;
		private ImageView home_img_third;
		private TextView home_title_first;
		private TextView home_title_second;
		private TextView home_title_third;
		private TextView home_intro_first;
		private TextView home_intro_second;
		private TextView home_intro_third;
		private TextView home_type_first;
		private TextView home_type_second;
		private TextView home_type_third;
		private TextView update_status1;
		private TextView update_status2;
		private TextView update_status3;
		private LinearLayout first;
		private LinearLayout second;
		private LinearLayout third;
	}

	class HomeEyeItemOnClick implements View.OnClickListener {
		private Content content;
		/**
		 * 1 and 2 are the small-image slots and 3 is the wide slot; the value only picks the
		 * level-3 breadcrumb label.
		 */
		private int viewType;

		public HomeEyeItemOnClick(Content mContent, int viewType) {
			this.content = mContent;
			this.viewType = viewType;
		}

		@Override
		public void onClick(View v) {
			// A level-1 crumb is added first, then a level-3 crumb whose label depends on the slot
			// and on whether the content is a live channel or recorded program. Any other viewType
			// adds no level-3 crumb.
			content.addCrumb("熊猫眼", 1);
			if (content.isLiveChannelOrRecordProgram()) {
				if (viewType == 1) {
					content.addCrumb("小图", 3);
				} else if (viewType == 2) {
					content.addCrumb("小图", 3);
				} else if (viewType == 3) {
					content.addCrumb("大图", 3);
				}
			} else {

				if (viewType == 1) {
					content.addCrumb("主页小图", 3);
				} else if (viewType == 2) {
					content.addCrumb("主页小图", 3);
				} else if (viewType == 3) {
					content.addCrumb("主页大图", 3);
				}
			}
			OpenHandler.openVodActivity(context, content);

		}
	}

	/**
	 * True only for a non-null content whose content type is 6 or 7.
	 */
	private boolean isLiveRelative(Content content) {
		boolean isLive = false;
		if (null != content) {
			if (content.getContentType() == 6
					|| content.getContentType() == 7)
				isLive = true;
		}
		return isLive;
	}

	class HomeEyeTypeOnClick implements View.OnClickListener {
		private Content content;

		public HomeEyeTypeOnClick(Content mContent) {
			this.content = mContent;

		}

		@Override
		public void onClick(View v) {
			// Live-related items open the live screen for a new Channel carrying the column's id.
			// Others open FollowMoreListActivity with the column under the extra key "column".
			// Without a column the click does nothing.
			Column column = content.getColumn();
			if(isLiveRelative(content)) {
				if (column != null) {
					Channel channel = new Channel();
					channel.setId(content.getColumn().getId());
					channel.addCrumb("熊猫眼", 1);
					OpenHandler.openLiveActivity(context, channel);
				}
			} else {
				if (column != null) {
					Intent i = new Intent(context, FollowMoreListActivity.class);
					i.putExtra("column", column);
					context.startActivity(i);
				}
			}
		}
	}
}
