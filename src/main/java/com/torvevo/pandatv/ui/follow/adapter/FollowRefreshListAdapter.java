/*
 * Flattens a list of Category objects into section-header items and column items for a
 * PinnedSectionListView, then binds each item to either a header row or a column row. setList
 * appends categories and rebuilds the ArrayAdapter's own items through generateDataset. Headers
 * are view type 1 and are the pinned type, and column rows are type 0. A column row shows its
 * subscription state from ColumnSubDao and a paged grid of contents whose image height comes from
 * the screen width passed in. Subscribe and more clicks are also reported through
 * TrackEventHandler.
 */
package com.torvevo.pandatv.ui.follow.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.follow.FollowMoreListActivity;
import com.torvevo.pandatv.ui.follow.PinnedSectionListView;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.view.WrapContentHeightViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FollowRefreshListAdapter extends
		ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter,ImageLoaderInterface {

	/**
	 * Header rows read their names from this list by sectionPosition, so it has to stay in step
	 * with the generated items.
	 */
	private ArrayList<Category> list;
	private LayoutInflater inflater;
	private ColumnSubDao dao;
	private FollowViewPagerGridAdapter grid_adapter;
	private int width;
	private Context mContext;
	
	/**
	 * Appends, then regenerates every item from the full list. clearList only empties the
	 * categories and leaves the items alone, so a reload is clearList followed by setList.
	 */
	public void setList(ArrayList<Category> list) {
		if (this.list == null) {
			this.list = new ArrayList<Category>();
		}
		this.list.addAll(list);
		generateDataset();
	}
	
	public void clearList() {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * width is the screen width in pixels and is used only to size the grid images.
	 */
	public FollowRefreshListAdapter(Context context, int width) {
		super(context, 0);
		mContext = context;
		inflater = LayoutInflater.from(context);
		dao = new ColumnSubDao(context);
		this.width = width;
	}

	public void generateDataset() {
		// clear() empties the ArrayAdapter's items first, so a null or empty category list leaves
		// no rows at all.
		clear();
		if (list == null || list.size() == 0) {
			return;
		}
		final int sectionsNumber = list.size();

		prepareSections(sectionsNumber);

		// sectionPosition counts categories, and listPosition counts every generated row, header
		// or column. For example, categories holding 2 and 0 columns give header (0,0), column
		// (0,1), column (0,2) and header (1,3).
		int sectionPosition = 0, listPosition = 0;
		for (char i = 0; i < sectionsNumber; i++) {
			// type 1 marks a section header, type 0 a column row
			Item section = new Item(1, list.get(i).getName());
			section.sectionPosition = sectionPosition;
			section.listPosition = listPosition++;
			onSectionAdded(section, sectionPosition);
			add(section);

			if (list.get(i).getColumns() != null
					&& list.get(i).getColumns().size() > 0) {
				int secLength = list.get(i).getColumns().size();
				for (int j = 0; j < secLength; j++) {
					Item item = new Item(0, "");
					item.setColumn(list.get(i).getColumns().get(j));
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					add(item);
				}
			}
			sectionPosition++;
		}
	}

	/**
	 * This and onSectionAdded are empty hooks, called once before generation and once for each
	 * header. They only do something when overridden.
	 */
	protected void prepareSections(int sectionsNumber) {
	}

	protected void onSectionAdded(Item section, int sectionPosition) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = this.getItem(position);

		// The type set in generateDataset picks the layout and holder. getItemViewType returns the
		// same value, so a recycled view always arrives with the matching holder class.
		if (item.type == 1) {
			HeaderViewHolder holder;

			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = inflater
						.inflate(R.layout.header, null);
				holder.head_title = (TextView) convertView
						.findViewById(R.id.title);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// These padding values are raw pixels, not dp.
			holder.head_title.setPadding(30, 30, 30, 30);
			holder.head_title.setText(list.get(item.sectionPosition).getName());
		} else {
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
				holder.guanzhu_viewpager = (WrapContentHeightViewPager) convertView
						.findViewById(R.id.guanzhu_viewpager);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Column column = item.getColumn();
			holder.title.setTag(column);
			holder.more.setTag(column);
			holder.sub_state.setTag(column);
			holder.title.setText(column.getName());
			holder.title.setOnClickListener(new MoreClickListener());
			holder.intro.setText(column.getDesc());
			imageLoader.displayImage(column.getImgUrl(), holder.img, options,
					new AnimateFirstDisplayListener());

			// A database record means the column is subscribed, and this query runs on every bind
			// of a column row.
			if (dao.queryOne(column.getId()) != null) {
				holder.sub_state
						.setBackgroundResource(R.drawable.follow_subed_state);
				holder.sub.setText("已订阅");
			} else {
				holder.sub_state
						.setBackgroundResource(R.drawable.follow_sub_state);
				holder.sub.setText("订阅");
			}
			holder.more.setOnClickListener(new MoreClickListener());
			// The listener keeps this row's holder so it can update the button in place without
			// redrawing the whole list.
			holder.sub_state.setOnClickListener(new SubClickListener(holder));

			// 构造多个gridView
			List<GridView> gridViews = new ArrayList<GridView>();
			int pageCount = (int) Math
					.ceil((double) column.getContentList().size() / 2);
			if (pageCount == 0 && column.getContentList().size() > 0) {
				pageCount = 1;
			}
			for (int page = 0; page < pageCount; page++) {
				GridView grid = (GridView) inflater.inflate(
						R.layout.follow_cir_viewpager_grid, null);
				// Each page holds two cells with three 10 dp gaps. On a 1080 px screen at density
				// 3, Dp2Px gives 30, so each cell is (1080 - 90) / 2 = 495 px wide and its image
				// is 495 * 9 / 16 = 278 px high.
				int width_item = (width - Dp2Px(mContext, 10) * 3) / 2;
				int width_height = width_item * 9 / 16;

				// Each page gets its own grid adapter instance, and the field keeps only the one
				// created last.
				grid_adapter = new FollowViewPagerGridAdapter(mContext, column
						.getContentList(), page, 2.0f);
				grid_adapter.setImg_height(width_height);
				grid.setAdapter(grid_adapter);

				gridViews.add(grid);
			}
			if (gridViews != null && gridViews.size() > 0) {
				holder.include_viewpager.setVisibility(View.VISIBLE);
				FollowPagerAdapter pagerAdapter = new FollowPagerAdapter(
						gridViews);
				holder.guanzhu_viewpager.setAdapter(pagerAdapter);
				holder.guanzhu_indicator.setViewPager(holder.guanzhu_viewpager);
				pagerAdapter.notifyDataSetChanged();
				holder.guanzhu_indicator.notifyDataSetChanged();
			} else {
				holder.include_viewpager.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 10 dp
	 * at density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15.
	 */
	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	class HeaderViewHolder {
		TextView head_title;
	}

	class SubClickListener implements View.OnClickListener {

		ViewHolder holder;
		public SubClickListener(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			Column column = (Column) v.getTag();
			ColumnSubHandler.handleSubState(dao, column, mContext);
			// The new state is read back from the database after handleSubState rather than
			// assumed, and only a new subscription is reported to tracking.
			if (dao.queryOne(column.getId()) != null) {
				
				holder.sub_state.setBackgroundResource(R.drawable.follow_subed_state);
				holder.sub.setText("已订阅");
				
				TrackEventHandler.trackEvent(column.getName(), "订阅", "关注", mContext);
				
			} else {
				holder.sub_state.setBackgroundResource(R.drawable.follow_sub_state);
				holder.sub.setText("订阅");
			}
		}
	}

	class MoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Every tap on a title or the more view is tracked before the activity starts.
			TrackEventHandler.trackEvent("更多", "", "关注", mContext);
			Column column = (Column) v.getTag();
			Intent i = new Intent(mContext, FollowMoreListActivity.class);
			i.putExtra("column", column);
			mContext.startActivity(i);
		}
	}

	class ViewHolder {
		private TextView title;
		private TextView intro;
		private ImageView img;
		private ImageView sub_state;
		private TextView sub;
		private TextView more;
		private LinearLayout include_viewpager;
		private CirclePageIndicator guanzhu_indicator;
		private WrapContentHeightViewPager guanzhu_viewpager;
	}

	@Override
	public int getViewTypeCount() {
		// One count for header rows and one for column rows, matching the two values
		// getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned to the top while the list scrolls.
		return viewType == 1;
	}
}
