/*
 * Feeds one page of columns into the first-launch subscribe grid. The constructor copies that
 * page's slice of the list and subscribes the two named default columns by inserting them into
 * ColumnSubDao and calling the subscribe handler. getView marks an item as selected when the DAO
 * holds a row with its id, and a tap passes the column to ColumnSubHandler.handleSubState, then
 * redraws so the marks follow the DAO.
 */
package com.torvevo.pandatv.ui.basic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页订阅栏目状态显示
 */
public class LaunchSubscribeAdapter extends BaseAdapter implements ImageLoaderInterface{

	private Context context;
	private List<Column> columns;
	private LayoutInflater inflater;
	/** 每个项的高 */
	private int height;
	/** 我的栏目接口 */
	private ColumnSubDao columnDao;

	/**
	 * 启动页订阅栏目
	 */
	public LaunchSubscribeAdapter(Context context, List<Column> moduleList,
			int page, float perPage, int height) {
		super();
		columnDao = new ColumnSubDao(context);
		this.context = context;
		this.columns = new ArrayList<Column>();
		this.height = height;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// perPage is truncated: page 2 with perPage 6.5 gives start 12 and end 18; the loop also
		// stops at the list end, so the last page may be shorter or empty.
		int start = page * (int) perPage;
		int end = start + (int) perPage;

		for (int i = start; i < moduleList.size() && i < end; i++) {
			Column column = moduleList.get(i);
			this.columns.add(column);
			// 默认订阅“最成都”和“社会热点”栏目
			if (column != null) {
				// A non-null column must have a non-null name here. This runs each time the
				// adapter for the page holding these columns is built.
				if (column.getName().equals("最成都")	|| column.getName().equals("社会热点")) {
					columnDao.insert(column);
					ColumnSubHandler.handleColumnSubscribe(column, 1);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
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
			// Inflated without a parent, so the root's own layout params from XML are not applied.
			convertView = inflater.inflate(R.layout.launchsubscribe_item, null);
			holder.column_name = (TextView) convertView
					.findViewById(R.id.launchsubscribe_title);
			holder.column_des = (TextView) convertView
					.findViewById(R.id.launchsubscribe_intro);
			holder.launch_selected = (ImageView) convertView
					.findViewById(R.id.launch_selected);
			holder.rel = (RelativeLayout) convertView
					.findViewById(R.id.launch_grid_item);
			holder.lin = (LinearLayout) convertView
					.findViewById(R.id.launch_grid_item_lin);
			holder.column_cornerPic = (ImageView) convertView
					.findViewById(R.id.column_cornerPic);

			// The height is written into the inner layout's existing params only when a view is
			// created; recycled views keep it.
			ViewGroup.LayoutParams lp = holder.lin.getLayoutParams();
			lp.height = height;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Column column = columns.get(position);

		if (column != null) {
			//显示是否被订阅
			Column localCol = columnDao.queryOne(column.getId());
			if (localCol != null) {
				holder.launch_selected.setVisibility(View.VISIBLE);
			} else {
				holder.launch_selected.setVisibility(View.GONE);
			}

			// A new listener per bind ties a recycled row to the column it now shows.
			holder.rel.setOnClickListener(new ItemOnClick(column));
			holder.column_name.setText(column.getName());
			holder.column_des.setText(column.getDesc());
			imageLoader.displayImage(column.getCornerPic(),holder.column_cornerPic, optionsNoEmpty,new AnimateFirstDisplayListener());
		}

		return convertView;
	}



	/**
	 * 栏目点击事件
	 */
	class ItemOnClick implements View.OnClickListener {
		private Column column;

		public ItemOnClick(Column column) {
			this.column = column;
		}

		@Override
		public void onClick(View view) {
			TrackEventHandler.trackEvent(column.getName(), "订阅", "推荐栏目", context);
			//订阅处理　
			ColumnSubHandler.handleSubState(columnDao,column, context);
			//点击后刷新一遍
			notifyDataSetChanged();
		}
	}

	/**
	 * 栏目item布局
	 */
	class ViewHolder {
		private RelativeLayout rel;
		private TextView column_name;
		private TextView column_des;
		private ImageView launch_selected;
		private LinearLayout lin;
		private ImageView column_cornerPic;
	}

}
