/*
 * Manages the user's column subscriptions, with the local ColumnSubDao table as the record of what
 * is subscribed. On creation it fetches all second-level columns to refresh the stored copies of
 * subscribed ones and then shows the subscribed list. It also fetches the first-level categories
 * to build a navigation strip. One DragAdapter backs two grids, and only one grid is visible at a
 * time. The drag grid (adapter type 0) lists subscriptions: a click unsubscribes and a drag
 * reorders and rewrites the table. The plain grid (type 1) lists one category's columns, and a
 * click subscribes.
 */
package com.torvevo.pandatv.ui.subscribe;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.subscribe.adapter.DragAdapter;
import com.torvevo.pandatv.view.MyDragGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

/**
 * 我的订阅
 * 
 */
public class MyPrefectureActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout naviLayout;
	private ArrayList<Category> categories;
	private RelativeLayout progress;
	private ImageButton back;
	private Resources resource;

	private ColumnSubDao subDao;

	private TextView my;

	/**
	 * Holds every category TextView created by initTextView, so a click can reset all of their
	 * highlights before marking one.
	 */
	private Vector<TextView> tvs;

	private MyDragGridView dragView;

	private GridView gridView;

	private TextView notice;

	private DragAdapter adapter;

	/**
	 * Subscribed columns as last read from the table by getMySubData; the drag handler reorders
	 * this list in place.
	 */
	private ArrayList<Column> mylist;
	/**
	 * Columns of the most recently opened category, replaced on each getColumns response.
	 */
	private ArrayList<Column> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprefeture_main);
		// Must run before both requests, because their callbacks use subDao, adapter and progress,
		// which are assigned here.
		findView();

		// The two requests are independent and may complete in either order.
		loadAllColumns();

		getAllCategories();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "订阅管理");
	}

	private void findView() {
		resource = getResources();
		subDao = new ColumnSubDao(this);

		progress = (RelativeLayout) findViewById(R.id.loading_layout);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);

		naviLayout = (LinearLayout) findViewById(R.id.common_navi_layout);

		dragView = (MyDragGridView) this.findViewById(R.id.drag_gridview);
		gridView = (GridView) this.findViewById(R.id.gridview);
		// The same adapter instance feeds both grids; its contents are replaced whenever the
		// visible grid changes.
		adapter = new DragAdapter(this);
		dragView.setAdapter(adapter);
		gridView.setAdapter(adapter);

		/** item的点击事件,点击后删除,同时更新UI和订阅表 */
		dragView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Column column = (Column) parent.getItemAtPosition(position);
				// Only when a row was actually deleted does it notify the handler and reload the
				// subscribed list from the table.
				if (subDao.deleteById(column.getId()) > 0) {
					ColumnSubHandler.handleColumnSubscribe(column, 0);
					showToast("已取消订阅");
					getMySubData();
				}

			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Column column = (Column) parent.getItemAtPosition(position);
				// A column already in the table is ignored, so repeated clicks do not insert
				// duplicates; the category list itself stays as it is and is only redrawn.
				if (subDao.queryOne(column.getId()) == null) {
					if (subDao.insert(column) > 0) {
						showToast("已添加到我的订阅");
						ColumnSubHandler.handleColumnSubscribe(column, 1);
						adapter.notifyDataSetChanged();
						TrackEventHandler.trackEvent(column.getName(), column
								.getCategory().getName(), "订阅", context);
					}

				}
			}

		});

		// 拖动的监听器
		dragView.setOnChangeListener(new MyDragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				// Moves the item at from to position to by swapping it one step at a time.
				// Example: [A,B,C,D] with from=1, to=3 becomes [A,C,D,B], and temp (B) is written
				// at index 3.
				Column temp = mylist.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(mylist, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(mylist, i, i - 1);
					}
				}
				adapter.clearList();
				mylist.set(to, temp);
				adapter.setList(mylist);
				// Empties the table and inserts every column again in the new list order.
				subDao.deleteAll();

				for (int i = 0; i < mylist.size(); i++) {
					subDao.insert(mylist.get(i));
				}
				adapter.notifyDataSetChanged();

			}
		});

		my = (TextView) findViewById(R.id.my);
		my.setOnClickListener(this);

		notice = (TextView) this.findViewById(R.id.notice);
		tvs = new Vector<TextView>();
	}

	/** 网络请求所有分类下的所有栏目，并与本地比较，若相同则更新本地数据库 */
	private void loadAllColumns() {
		Api.listSecondlevelColumn(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String json = responseInfo.result;
					ArrayList<Column> columns = JsonParser
							.listSecondlevelColumn(json);
					// Only columns already in the table are updated with the server's copy;
					// unsubscribed columns are not added.
					if (columns != null && columns.size() > 0) {

						for (int i = 0; i < columns.size(); i++) {
							Column column = columns.get(i);
							if (subDao.queryOne(column.getId()) != null) {
								subDao.update(column);
							}
						}

					}
					// Called on both success and failure, so the locally stored subscriptions are
					// shown even when the request fails.
					getMySubData();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				getMySubData();
			}
		});
	}

	/** 网络请求所有的一级栏目 */
	private void getAllCategories() {
		Api.listFirstlevelColumn(new RequestCallBack<String>() {

			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The loading layer is hidden before parsing, so a parse error does not leave
					// it showing.
					progress.setVisibility(View.GONE);
					String json = responseInfo.result;
					categories = JsonParser.listFirstlevelColumn(json);
					if (categories != null && categories.size() > 0) {
						initTextView(categories);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}

	/** 获取订阅表中的数据,用于显示我的订阅 */
	private void getMySubData() {
		mylist = subDao.queryAll();
		adapter.clearList();
		adapter.setList(mylist);
		adapter.notifyDataSetChanged();
	}

	/** 初始化栏目 */
	private void initTextView(ArrayList<Category> mlist) {
		if (mlist != null) {
			for (int i = 0; i < mlist.size(); i++) {
				final Category category = mlist.get(i);
				// Used as vertical padding for both the name and the colour strip, and passed on
				// so the padding is applied again when a category is highlighted.
				final int px1 = (int) resource.getDimension(R.dimen.myprefeture_height);

				// Inflated without a parent, so each child gets explicit LinearLayout params
				// below.
				View v = LayoutInflater.from(this).inflate(
						R.layout.myprefeture_textview_item, null);
				final TextView txtView = (TextView) v
						.findViewById(R.id.texv_name);
				txtView.setLayoutParams(new LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				txtView.setText(category.getName());
				txtView.setTextSize(17);
				txtView.setTextColor(resource.getColor(R.color.title_color));
				txtView.setGravity(Gravity.CENTER);
				txtView.setPadding(0, px1, 0, px1);

				final TextView txtView1 = (TextView) v
						.findViewById(R.id.texv_color);
				txtView1.setLayoutParams(new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				txtView1.setPadding(5, px1, 5, px1);
				txtView1.setTextSize(17);
				// The strip uses the category's own colour string, parsed by Color.parseColor, and
				// falls back to base_color when that string is empty or null.
				if (!TextUtils.isEmpty(category.getColor())) {
					txtView1.setBackgroundColor(Color.parseColor(category
							.getColor()));
				} else {
					txtView1.setBackgroundColor(resource
							.getColor(R.color.base_color));
				}

				// Switches to category mode: adapter type 1, the tab is greyed, every category is
				// unhighlighted and then this one is highlighted, the grids swap, and the loading
				// layer stays up until getColumns answers.
				txtView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.setType(1);
						notice.setText("点击添加到我的订阅");
						my.setBackgroundColor(resource
								.getColor(R.color.prefecture_grey));
						my.setTextColor(resource.getColor(R.color.base_color));

						for (TextView text : tvs) {
							setCategoryTextViewUnChecked(text);
						}

						TextView tvcurrent = (TextView) v;
						setCategoryTextViewChecked(category, tvcurrent, px1, txtView1);
						dragView.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);

						progress.setVisibility(View.VISIBLE);

						getColumns(category);
					}
				});

				naviLayout.addView(v);
				tvs.add(txtView);
			}
		}
	}

	private void getColumns(Category category) {
		// 禁止长按事件的相应
		dragView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true reports every long press on the drag grid as handled; this
				// listener is installed on each category click and stays in place after switching
				// back to the subscription view.
				return true;
			}
		});

		Api.listColumnByParentid(category.getId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					String json = responseInfo.result;
					list = JsonParser.listColumnByParentid(json);
					showUIData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
			}
		});
	}

	/** 显示栏目数据 */
	private void showUIData() {
		// The adapter is cleared first, so an empty or null response leaves the grid empty rather
		// than showing the previous category.
		adapter.clearList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Column column = list.get(i);
				// Refreshes the stored copy of any column in this category that is already
				// subscribed.
				if (subDao.queryOne(column.getId()) != null) {
					subDao.update(column);
				}
			}
			adapter.setList(list);
		}
		adapter.notifyDataSetChanged();
	}

	/** 设置分类选中效果 */
	private void setCategoryTextViewChecked(Category category,
			TextView txtView, int pix, TextView txtView1) {
		// Uses the same colour rule as the strip in initTextView: the category colour, or
		// base_color when none is set.
		if (!TextUtils.isEmpty(category.getColor())) {
			txtView.setBackgroundColor(Color.parseColor(category.getColor()));
		} else {
			txtView.setBackgroundColor(resource.getColor(R.color.base_color));
		}

		txtView.setTextColor(resource.getColor(R.color.white));

		txtView.setPadding(0, pix, 0, pix);
	}

	/** 设置分类非选中效果 */
	private void setCategoryTextViewUnChecked(TextView txtView) {
		txtView.setBackgroundColor(resource.getColor(R.color.prefecture_grey));
		txtView.setTextColor(resource.getColor(R.color.black));
	}

	/** 点击切换到我的订阅 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my:
			// Returns to drag mode and reloads the subscriptions from the table, so changes made
			// in category mode appear.
			adapter.setType(0);
			dragView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			notice.setText("单击取消订阅,长按拖动调整顺序");
			my.setBackgroundColor(resource.getColor(R.color.base_color));
			my.setTextColor(resource.getColor(R.color.white));
			if (tvs != null) {
				for (TextView text : tvs) {
					setCategoryTextViewUnChecked(text);
				}
			}
			getMySubData();
			break;
		case R.id.back:
			// The back button only closes the screen; subscription changes are already stored in
			// the table.
			this.finish();
			break;

		default:
			break;
		}
	}

}
