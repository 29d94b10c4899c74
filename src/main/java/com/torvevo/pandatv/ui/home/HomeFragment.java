/*
 * Home screen fragment that fetches the home page JSON and splits it into two lists. The
 * recommendation list feeds an auto-sliding pager, which sits in a header view passed to the list
 * adapter. The content list is cut into rows of divideNum items for HomeEyeListAdapter. After a
 * successful parse, the latest history entry is read on a background task and shown in a banner
 * that hides itself after 4000 ms. A scroll listener shows or hides the top bar and starts or
 * stops the pager, depending on whether the first list row is visible. A pull-down gesture fetches
 * the data again. onViewCreated stores the instance in a static field for getInstance.
 */
package com.torvevo.pandatv.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.History;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.database.HistoryDao;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.basic.MainActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.home.adapter.HomeEyeListAdapter;
import com.torvevo.pandatv.ui.home.adapter.HomeRecomendPagerAdapter;
import com.torvevo.pandatv.ui.search.SearchActivity;
import com.torvevo.pandatv.ui.user.MyCenterActivity;
import com.torvevo.pandatv.utils.MyAsyncTask;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.AutoSlipViewPager;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;
import com.torvevo.pandatv.view.RoundImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

	/**
	 * Set in onViewCreated, so getInstance returns null until a view has been created.
	 */
	private static HomeFragment fragment;
	@ViewInject(R.id.listview)
	private CustomPullToRefreshListView listView;
	@ViewInject(R.id.last_watch_layout)
	private ViewGroup lastWatchLayout;
	@ViewInject(R.id.last_watch_text)
	private TextView lastWatchText;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	@ViewInject(R.id.main_user)
	public static ImageView top_user;
	@ViewInject(R.id.rl_top)
	public RelativeLayout rl_top;
	@ViewInject(R.id.main_user1)
	public static RoundImageView top_user1;

	private ArrayList<Content> homeContentList;
	private ArrayList<Content> homeRecList;
	private HomeEyeListAdapter adapter;
	private int divideNum = 3;
	private HomeRecomendPagerAdapter remAdapter;
	private AutoSlipViewPager mRconmmedViewPager;
	private CirclePageIndicator mCirclePageIndicator;
	private MainActivity activity;
	private View relTopRecommed;
	public static boolean mIsTitleHide = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be MainActivity. Any other host throws ClassCastException
		// here.
		this.activity = (MainActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, null);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Field injection must run before initUserPhoto and init, because both use the injected
		// views.
		ViewUtils.inject(this);
		fragment = this;
		initUserPhoto();
		init();
		getHomeListContents();
	}

	public static HomeFragment getInstance() {
		return fragment != null ? fragment : null;
	}
	
	public void initUserPhoto(){
		User user=User.getInstance();
		// The photo view is shown only when a user exists, is logged in and has a non-empty photo
		// URL. Otherwise the default icon is shown. A null user leaves both views as they are.
		if(user!=null){
			if(user.isLogined()){
				if(!TextUtils.isEmpty(user.getPhotoUrl())){
					top_user.setVisibility(View.GONE);
					top_user1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(user.getPhotoUrl(), top_user1, optionsPhoto);
				}else{
					top_user.setVisibility(View.VISIBLE);
					top_user1.setVisibility(View.GONE);
				}
			}else{
				top_user.setVisibility(View.VISIBLE);
				top_user1.setVisibility(View.GONE);
			}
		}
	}

	private void loadLastWatchInfo() {
		MyAsyncTask task = new MyAsyncTask() {
			@Override
			protected Object doInBackground() {
				History history = null;
				try {
					HistoryDao dao = new HistoryDao(activity.getApplicationContext());
					history = dao.getLastHistory();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return history;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if (result != null) {
					History history = (History) result;
					String title = history.getFullTitle();
					lastWatchText.setText("是否继续观看 " + title + "\n上次观看至：" + Utils.formatTime(history.getLastWatchTime()));
					// The History is stored in the view tag, where onClickLastWatch reads it back.
					lastWatchLayout.setTag(history);
					showLastWatchLayout();
				}
			}
		};
		task.execute();
	}

	@OnClick(R.id.rl_search)
	public void onClickSearch(View v) {
		TrackEventHandler.trackEvent("搜索", "", "熊猫眼", context);
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}

	@OnClick({ R.id.main_user, R.id.main_user1 })
	public void onHomeUser(View v) {
		TrackEventHandler.trackEvent("用户中心", "", "熊猫眼", context);
		Intent intent = new Intent(getActivity(), MyCenterActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.last_watch_close)
	public void onClickCloseLastWatch(View v) {
		hideLastWatchLayout();
	}

	@OnClick(R.id.last_watch_layout)
	public void onClickLastWatch(View v) {
		hideLastWatchLayout();
		// The tag is only set when a history was loaded. It is safe to read here because the
		// layout is only made visible after that.
		History history = (History) v.getTag();
		OpenHandler.openVodHistory(context, history);
	}

	/**
	 * Nothing in this class resets the flag, so the banner appears at most once per fragment
	 * instance, even when a pull-to-refresh loads history again.
	 */
	private boolean isAlreadyShowLastWatchLayout = false;

	private void showLastWatchLayout() {
		try {
			if (!isAlreadyShowLastWatchLayout) {
				isAlreadyShowLastWatchLayout = true;
				lastWatchLayout.setVisibility(View.VISIBLE);
				AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.show_watch_history);
				lastWatchLayout.startAnimation(set);
				// Hides the banner after 4000 ms. If the user has already closed it, the
				// visibility check in hideLastWatchLayout turns this into a no-op.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						hideLastWatchLayout();
					}
				}, 4000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideLastWatchLayout() {
		try {
			// The view only becomes GONE when the hide animation ends. A second call while that
			// animation runs starts it again.
			if (lastWatchLayout.getVisibility() != View.GONE) {
				AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(activity, R.anim.hide_watch_history);
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						lastWatchLayout.setVisibility(View.GONE);
					}
				});
				lastWatchLayout.startAnimation(set);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		listView.setOnScrollListener(new OnListViewScrollListener());
		listView.setOnRefreshListener(new OnListViewRefresh());

		adapter = new HomeEyeListAdapter(getActivity());
		listView.setAdapter(adapter);

		remAdapter = new HomeRecomendPagerAdapter(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The carousel header is inflated separately here. showUIData attaches it to the list
		// adapter only when recommendations arrive.
		relTopRecommed = inflater.inflate(R.layout.home_recommed_top_layout, null);
		Utils.setViewRate(relTopRecommed);
		mRconmmedViewPager = (AutoSlipViewPager) relTopRecommed.findViewById(R.id.vp_recommend_viewpager);
		mCirclePageIndicator = (CirclePageIndicator) relTopRecommed.findViewById(R.id.indicator);
		mRconmmedViewPager.setAdapter(remAdapter);
		mCirclePageIndicator.setViewPager(mRconmmedViewPager);
	}

	/** 顶部栏显示隐藏 */
	private void setTopVisible(boolean isVisible) {
		// The top bar and MainActivity.user_btn are always shown as opposites.
		if (isVisible) {
			rl_top.setVisibility(View.VISIBLE);
			MainActivity.user_btn.setVisibility(View.GONE);
		} else {
			rl_top.setVisibility(View.GONE);
			MainActivity.user_btn.setVisibility(View.VISIBLE);
		}
	}

	private void getHomeListContents() {
		progress.setVisibility(View.VISIBLE);
		Api.getHomePageInfo(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					// The list is passed to the pull-to-refresh, so a pull-down spinner stops
					// whether the request succeeds or fails.
					listView.onRefreshComplete(1);
					String jsonString = responseInfo.result;
					homeRecList = JsonParser.listHomeRecommendList(jsonString);
					homeContentList = JsonParser.listHomeContentList(jsonString);
					showUIData();
					// The last-watch banner is loaded only after a parse succeeds. A parse
					// exception skips it and shows a toast.
					loadLastWatchInfo();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取数据失败");
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				listView.onRefreshComplete(1);
				progress.setVisibility(View.GONE);
				showToast("获取数据失败");
			}
		});
	}

	private void showUIData() {
		// A null or empty list keeps the rows already shown rather than clearing them.
		if (homeContentList != null && homeContentList.size() > 0) {
			adapter.clearList();
			adapter.setArrayList(divideContentList(homeContentList));
		}

		if (homeRecList != null && homeRecList.size() > 0) {
			remAdapter.clearList();
			remAdapter.setRemList(homeRecList);
			remAdapter.notifyDataSetChanged();
			adapter.setmTopView(relTopRecommed);
		}

		adapter.notifyDataSetChanged();
	}

	private ArrayList<ArrayList<Content>> divideContentList(ArrayList<Content> contentLists) {
		ArrayList<ArrayList<Content>> allList = new ArrayList<ArrayList<Content>>();
		// For example, 7 items with divideNum 3 give zhenshu 2 and yushu 1. The result is rows
		// [0,1,2], [3,4,5] and [6]. An empty input returns an empty list.
		int zhenshu = contentLists.size() / divideNum;
		int yushu = contentLists.size() % divideNum;
		if (zhenshu > 0) {
			for (int i = 0; i < zhenshu; i++) {
				ArrayList<Content> arrayList = new ArrayList<Content>();
				for (int j = 0; j < divideNum; j++) {
					Content Content = contentLists.get(i * divideNum + j);
					arrayList.add(Content);
				}
				allList.add(arrayList);
			}
		}
		if (yushu > 0) {
			ArrayList<Content> arrayList = new ArrayList<Content>();
			for (int i = divideNum * zhenshu; i < contentLists.size(); i++) {
				arrayList.add(contentLists.get(i));
			}
			allList.add(arrayList);
		}
		return allList;
	}

	public void refreshRecommended() {
		// These checks skip the call when invoked before init has run. stopRecommended checks
		// adapter instead, but both are set together in init.
		if (remAdapter != null && mRconmmedViewPager != null) {
			mRconmmedViewPager.refresh();
		}
	}

	public void stopRecommended() {
		if (adapter != null && mRconmmedViewPager != null) {
			mRconmmedViewPager.stop();
		}
	}

	/***
	 * 列表滚动监听
	 */
	class OnListViewScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only runs when the host's currentItem is 0. Otherwise the user button is simply kept
			// visible.
			if (activity.currentItem == 0) {
				// A first visible index below 1 means the list is scrolled to the top. That shows
				// the top bar and restarts the carousel, while scrolling down hides the bar and
				// stops it.
				if(firstVisibleItem<1){
					refreshRecommended();
					setTopVisible(true);
					// mIsTitleHide flips on every scroll callback in both branches, so its value
					// depends on how many callbacks have fired.
					mIsTitleHide=mIsTitleHide?false:true;
				}else{
					setTopVisible(false);
					mIsTitleHide=mIsTitleHide?false:true;
					stopRecommended();
				}
			} else {
				MainActivity.user_btn.setVisibility(View.VISIBLE);
			}
		}
	}

	/***
	 * 列表下拉刷新
	 */
	class OnListViewRefresh implements PullToRefreshBase.OnRefreshListener2 {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			// A pull-down reruns the full fetch, including the loading layout. The pull-up handler
			// below does nothing.
			getHomeListContents();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			
		}
	}
}
