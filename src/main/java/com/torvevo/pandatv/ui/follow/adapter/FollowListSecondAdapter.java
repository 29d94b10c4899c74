/*
 * Binds a list of Column objects to rows showing a title, a description, an image, the
 * subscription state and a horizontally paged preview of the column's contents. Subscription state
 * is read from ColumnSubDao on every bind. The subscribe button toggles it through
 * ColumnSubHandler and then redraws every row. Tapping the title or the more view opens
 * FollowMoreListActivity with the tapped Column. The inflater, context, image loader and display
 * options come from MyBaseAdapter.
 */
package com.torvevo.pandatv.ui.follow.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.adapter.MyBaseAdapter;
import com.torvevo.pandatv.ui.follow.FollowMoreListActivity;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FollowListSecondAdapter extends MyBaseAdapter {
	private List<Column> list;
	private ColumnSubDao dao;

	public FollowListSecondAdapter(Context context) {
		super(context);
		dao = new ColumnSubDao(context);
	}

	/**
	 * Appends to what is already held, so callers run clearList first to replace the data. The
	 * backing list is created on first use.
	 */
	public void setList(List<Column> list) {
		if (this.list == null) {
			this.list = new ArrayList<Column>();
		}
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		// Before the first setList the adapter reports no rows.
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.follow_listsecond_item,
					null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.sub_state = (ImageView) convertView
					.findViewById(R.id.sub_state);
			holder.sub = (TextView) convertView.findViewById(R.id.sub);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.include_viewpager = (LinearLayout) convertView
					.findViewById(R.id.include_viewpager);
			holder.guanzhu_indicator = (CirclePageIndicator) convertView
					.findViewById(R.id.guanzhu_indicator);
			holder.guanzhu_viewpager = (ViewPager) convertView
					.findViewById(R.id.guanzhu_viewpager);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Column column = (Column) getItem(position);
		// Each clickable view carries its Column as a tag because the listeners learn which column
		// was tapped only through v.getTag().
		holder.title.setTag(column);
		holder.more.setTag(column);
		holder.sub_state.setTag(column);
		holder.title.setText(column.getName());
		holder.title.setOnClickListener(new MoreClickListener());
		holder.intro.setText(column.getDesc());
		imageLoader.displayImage(column.getImgUrl(), holder.img, options,
				new AnimateFirstDisplayListener());

		// A record found in the database means the column is subscribed, and this query runs for
		// every bound row.
		if (dao.queryOne(column.getId()) != null) {
			holder.sub_state.setBackgroundResource(R.drawable.follow_subed_state);
			holder.sub.setText("已订阅");
		} else {
			holder.sub_state.setBackgroundResource(R.drawable.follow_sub_state);
			holder.sub.setText("订阅");
		}
		holder.more.setOnClickListener(new MoreClickListener());
		holder.sub_state.setOnClickListener(new SubClickListener());

		// 构造多个gridView
		List<GridView> gridViews = new ArrayList<GridView>();
		// Contents are shown two per page. For example, 5 contents give ceil(5 / 2.0) = 3 pages,
		// and the last page holds one item.
		int pageCount = (int) Math
				.ceil((double) column.getContentList().size() / 2);
		if (pageCount == 0 && column.getContentList().size() > 0) {
			pageCount = 1;
		}
		for (int page = 0; page < pageCount; page++) {
			GridView grid = (GridView) inflater.inflate(
					R.layout.follow_cir_viewpager_grid, null);
			// Each page's grid adapter receives the full content list together with its page
			// index, rather than a sub-list.
			grid.setAdapter(new FollowViewPagerGridAdapter(context, column
					.getContentList(), page, 2.0f));

			gridViews.add(grid);
		}
		// A column with no contents hides the pager block, so a recycled row does not keep the
		// previous column's pages.
		if (gridViews != null && gridViews.size() > 0) {
			holder.include_viewpager.setVisibility(View.VISIBLE);
			FollowPagerAdapter pagerAdapter = new FollowPagerAdapter(gridViews);
			holder.guanzhu_viewpager.setAdapter(pagerAdapter);
			// The indicator is bound only after the pager has its adapter. Both are then notified
			// so the dots match the new page count.
			holder.guanzhu_indicator.setViewPager(holder.guanzhu_viewpager);
			pagerAdapter.notifyDataSetChanged();
			holder.guanzhu_indicator.notifyDataSetChanged();
		} else {
			holder.include_viewpager.setVisibility(View.GONE);
		}
		return convertView;
	}

	class SubClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Column column = (Column) v.getTag();
			ColumnSubHandler.handleSubState(dao, column, context);
			// Redrawing the whole list makes getView query the database again for each row, which
			// picks up the state just changed by handleSubState.
			notifyDataSetChanged();
		}
	}

	class MoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Column column = (Column) v.getTag();
			Intent i = new Intent(context, FollowMoreListActivity.class);
			// The Column travels as an intent extra, so it has to be Serializable or Parcelable.
			i.putExtra("column", column);
			context.startActivity(i);
		}
	}

	/**
	 * Caches a row's subviews as the row view's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		private TextView title;
		private TextView intro;
		private ImageView img;
		private ImageView sub_state;
		private TextView sub;
		private TextView more;
		private LinearLayout include_viewpager;
		private CirclePageIndicator guanzhu_indicator;
		private ViewPager guanzhu_viewpager;
	}
}
