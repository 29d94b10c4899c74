/*
 * Lists the content of one subscribed column, passed in as the "column" intent extra, and lets the
 * user page through it, subscribe, like, dislike, favourite and share. Header refresh resets page
 * and footer refresh advances it, then both call getMoreListData. On success a first page clears
 * the adapter before the new items go in, and on failure the page step is rolled back. A
 * back-to-top button appears once the estimated scroll offset gets close to the screen height.
 * onResume brings favourite marks back in line with the login state.
 */
package com.torvevo.pandatv.ui.follow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.database.ContentZanDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.follow.adapter.FollowMoreListAdapter;
import com.torvevo.pandatv.ui.handler.Callback;
import com.torvevo.pandatv.ui.handler.CollectHandler;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.StatHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FollowMoreListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private ListView listView;

	private ImageButton back;

	private ImageButton top;

	private ImageView sub_state;

	private RelativeLayout top_lay;

	private TextView more_title;

	private TextView sub;

	private FollowMoreListAdapter adapter;

	private MyClickListener clickListener;

	private BackTopClickListener clickListener1;

	private PullToRefreshView pulrefresh;

	private Context context;

	private User user;

	private Page page;

	private ArrayList<Content> list;

	/**
	 * getWindowManager is called again near the end of init and stored here a second time.
	 */
	private WindowManager windowManager;// 窗口管理类

	private RelativeLayout progress;

	private ColumnSubDao subDao;

	private ContentZanDao zanDao;

	/**
	 * This constant is not read anywhere in this class.
	 */
	public static final int USER_LOGIN = 1;

	private Column column;

	private String column_Name;

	/**
	 * When the intent has no column this stays 0, and that 0 is used for the subscription lookup
	 * and the content request.
	 */
	private int column_Id;

	/**
	 * Set by the pre-draw listener in findView and read by the back-to-top threshold in
	 * onMyScrollListener.
	 */
	private int top_height;// 顶部栏的高度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_morelist);
		findView();
		init();
		// findView and init must run before this, because the request callbacks use progress,
		// pulrefresh, adapter and page.
		getMoreListData();
	}

	/***
	 * 初始化视图控件
	 */
	private void findView() {
		windowManager = getWindowManager();
		top_lay = (RelativeLayout) findViewById(R.id.top);
		ViewTreeObserver vto = top_lay.getViewTreeObserver();
		// The height is read before each draw because the bar is not measured until layout, so a
		// read in onCreate would give 0. Returning true lets the draw go ahead, and the listener
		// stays registered, so the value follows any later relayout.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {// 在该方法里面测量
					public boolean onPreDraw() { // 准备显示前
						top_height = top_lay.getMeasuredHeight();
						return true;
					}

				});

		more_title = (TextView) findViewById(R.id.more_title);
		sub_state = (ImageView) findViewById(R.id.sub_state);
		sub = (TextView) findViewById(R.id.sub);
		back = (ImageButton) findViewById(R.id.gz_list_back);
		top = (ImageButton) findViewById(R.id.gz_list_top);
		top.setVisibility(View.GONE);
		progress = (RelativeLayout) findViewById(R.id.loading_layout);
		listView = (ListView) findViewById(R.id.guanzhu_more_list);
		listView.setOnScrollListener(new onMyScrollListener());
		pulrefresh = (PullToRefreshView) findViewById(R.id.pull_refresh);
		pulrefresh.setOnHeaderRefreshListener(this);
		pulrefresh.setOnFooterRefreshListener(this);

	}

	/**
	 * 初始化
	 */
	private void init() {
		user = User.getInstance();
		page = new Page();
		context = this;
		subDao = new ColumnSubDao(this);
		zanDao = new ContentZanDao(getApplicationContext());

		// column_Name stays null when the extra is missing, so the title text is then set from
		// null.
		column = (Column) getIntent().getSerializableExtra("column");
		if (column != null) {
			column_Id = column.getId();
			column_Name = column.getName();
		}
		more_title.setText(column_Name);

		initSubState();

		clickListener = new MyClickListener();
		clickListener1 = new BackTopClickListener();
		adapter = new FollowMoreListAdapter(this);
		adapter.setOnclickListner(clickListener);
		listView.setAdapter(adapter);
		sub_state.setOnClickListener(clickListener1);
		back.setOnClickListener(clickListener1);
		top.setOnClickListener(clickListener1);
		windowManager = getWindowManager();
	}

	/**
	 * 初始化订阅的状态
	 */
	private void initSubState() {
		// A stored row for this column id means it is subscribed, and both the icon and the label
		// follow that.
		if (subDao.queryOne(column_Id) != null) {
			sub_state.setBackgroundResource(R.drawable.follow_subed_state);
			sub.setText("已订阅");
		} else {
			sub_state.setBackgroundResource(R.drawable.follow_sub_state);
			sub.setText("订阅");
		}
	}

	/**
	 * 获取关注更多列表数据
	 */
	private void getMoreListData() {
		Api.listSubscribedContent(column_Id, page, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					pulrefresh.onHeaderRefreshComplete();
					pulrefresh.onFooterRefreshComplete();
					String json = responseInfo.result;
					list = JsonParser.listSubscribedContent(json);
					if (list != null && list.size() > 0) {
						// Items are added only when the parse gives at least one item. An empty
						// later page leaves the list unchanged, and a first page is cleared only
						// when it has data.
						if (adapter != null && page.isFirstPage()) {
							adapter.clearList();
						}
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The page counter goes back one step, so a failed footer load can ask for the
				// same page again.
				page.rollBackPage();
				pulrefresh.onHeaderRefreshComplete();
				pulrefresh.onFooterRefreshComplete();
				progress.setVisibility(View.GONE);
				showToast("数据加载失败");

			}
		});

	}

	public class MyClickListener implements View.OnClickListener {

		private Content content;

		@Override
		public void onClick(View v) {
			// The adapter is expected to put the row's Content in each clickable view's tag.
			content = (Content) v.getTag();
			switch (v.getId()) {
			case R.id.gz_more_list_img:
				content.addCrumb("关注", 1);
				content.addCrumb("更多", 3);
				OpenHandler.openVodActivity(context, content);
				break;
			case R.id.gz_more_list_favourite:
				// Favouriting needs login. The current iscollected flag decides whether this click
				// removes or adds the item, and each callback redraws the list so the mark
				// updates.
				if (content != null) {
					if (user.isLogined()) {
						if (content.isIscollected()) {
							CollectHandler.deleteContentCollection(content, ""
									+ content.getId(), new Callback() {

								@Override
								public void onComplete() {
									adapter.notifyDataSetChanged();
								}

							});
						} else {
							CollectHandler.addContentCollection(content, 0,
									new Callback() {
										@Override
										public void onComplete() {
											adapter.notifyDataSetChanged();
											TrackEventHandler.trackEvent(
													content.getTitle(), "收藏",
													column.getName(), context);
										}
									});
						}
					} else {
						OpenHandler
								.openLoginActivity(FollowMoreListActivity.this);
					}
				}
				break;
			case R.id.gz_more_list_zan:
				onClickTop(content);
				break;
			case R.id.gz_more_list_cai:
				onClickStep(content);
				break;
			case R.id.gz_more_list_share:
				if (content != null) {
					// When present, the column name is recorded as the share source before the
					// dialog opens.
					if (content.getColumn() != null) {
						content.setComeFrom(content.getColumn().getName());
					}
				}

				ShareDialogFragment dialog = new ShareDialogFragment(context,
						content);
				dialog.show();
				break;
			}
		}
	}

	public class BackTopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sub_state:
				if (column != null) {
					TrackEventHandler.trackEvent("", "订阅", column.getName(),
							context);
					// After the handler toggles the subscription, the state is read back from
					// subDao to refresh the icon and label.
					ColumnSubHandler.handleSubState(subDao, column, context);
					initSubState();
				}
				break;
			case R.id.gz_list_back:
				finish();
				break;
			case R.id.gz_list_top:
				listView.setSelection(0);
				break;
			}
		}
	}

	/**
	 * 点赞
	 */
	public void onClickTop(final Content content) {
		try {

			// The request is sent only when StatHandler.isOperation returns false for this
			// content. On success the vote is saved in zanDao and the local top count goes up by
			// one, so the row updates without a reload.
			if (!StatHandler.isOperation(content, zanDao, context)) {

				progress.setVisibility(View.VISIBLE);
				StatHandler.count(StatHandler.StatOp.top, content.getId(),
						new StatHandler.OnStatResultListener() {

							@Override
							public void onStatResult(boolean isSuccess) {
								try {
									progress.setVisibility(View.GONE);
									if (isSuccess) {
										showToast("赞成功");

										StatHandler.insertZan(content,
												StatHandler.StatOp.top
														.getValue(), zanDao);
										int topCount = content.getTopCount() + 1;
										content.setTopCount(topCount);
										adapter.notifyDataSetChanged();

									} else {
										showToast("赞失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 踩
	 */
	public void onClickStep(final Content content) {
		try {
			// Works like onClickTop, but sends the step operation and raises the step count.
			if (!StatHandler.isOperation(content, zanDao, context)) {
				progress.setVisibility(View.VISIBLE);
				StatHandler.count(StatHandler.StatOp.step, content.getId(),
						new StatHandler.OnStatResultListener() {

							@Override
							public void onStatResult(boolean isSuccess) {
								try {
									progress.setVisibility(View.GONE);
									if (isSuccess) {
										showToast("踩成功");

										StatHandler.insertZan(content,
												StatHandler.StatOp.step
														.getValue(), zanDao);
										int stepCount = content.getStepCount() + 1;
										content.setStepCount(stepCount);
										adapter.notifyDataSetChanged();
									} else {
										showToast("踩失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// These PullToRefreshBase callbacks reset or advance page the same way as onHeaderRefresh
		// and onFooterRefresh below.
		page.setFirstPage();
		getMoreListData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page.nextPage();
		getMoreListData();

	}

	/**
	 * Gives an estimated offset that treats every row as being as tall as the first visible child.
	 * For example, position 3 with a 200px child whose top is at -50 gives 50 + 3 * 200 = 650.
	 * With no children it returns 0.
	 */
	public int getScrollY() {
		int height = 0;
		View c = listView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = c.getTop();
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	}

	class onMyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			int scrollY = getScrollY();
			// The button shows once the offset reaches the display height minus twice the top bar
			// height. For example, with a 1920px display and a 100px bar it shows from 1720.
			if (scrollY >= windowManager.getDefaultDisplay().getHeight()
					- top_height * 2) {
				top.setVisibility(View.VISIBLE);
			} else {
				top.setVisibility(View.GONE);
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
		// When logged in, each item's favourite state is checked again and every callback redraws
		// the list. When logged out, all marks are cleared and the list is redrawn once.
		if (adapter != null && adapter.getList() != null) {
			if (user.isLogined()) {
				for (Content content : adapter.getList()) {
					CollectHandler.isCollected(content, new Callback() {

						@Override
						public void onComplete() {
							adapter.notifyDataSetChanged();

						}
					});
				}
			} else {
				for (Content content : adapter.getList()) {
					content.setIscollected(false);
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The tracker is given a page name when it pauses.
		MobileAppTracker.onPause(this, "关注更多");

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page.nextPage();
		getMoreListData();

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page.setFirstPage();
		getMoreListData();
	}
}
