/*
 * Shows one boutique column's content: it reads the column id, type, title and colour from the
 * fragment arguments, requests that column's page and fills a list. The list adapter gets an
 * optional header carousel of recommended items plus grouped column rows. onViewCreated runs
 * findView, then loadData, then initView, because findView builds the adapters the other two rely
 * on. A Handler moves the carousel on every six seconds and wraps back to the first page; it stops
 * when the view is destroyed. Pull-to-refresh and the reload button both re-run loadData, and the
 * click listeners open the next screen or playback for the clicked item.
 */
package com.torvevo.pandatv.ui.boutique;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.boutique.adapter.BoutiContentBaseAdapter;
import com.torvevo.pandatv.ui.boutique.adapter.ContentGridViewAdapter;
import com.torvevo.pandatv.ui.boutique.adapter.RecommendPagerAdapter;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.ConverFloawIconAdapter;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.DeviceUtils;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.PullToRefreshView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * 精品推荐频道内容
 * 
 */
public class BoutiqueContentFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.listview_butique)
	private ListView cptfListView;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	@ViewInject(R.id.linean_mychannel_all_top)
	private LinearLayout lineanTopLive;// 顶部
	@ViewInject(R.id.rel_all_content)
	private RelativeLayout relAllNormal;// 全部
	@ViewInject(R.id.rel_today_program)
	private RelativeLayout relTodayProgram;// 今天节目单
	@ViewInject(R.id.rel_my_channel)
	private RelativeLayout relMyChannel;

	/** 重新加载 */
	@ViewInject(R.id.include_again_load)
	private RelativeLayout loadAgain;

	private RecommendPagerAdapter mRecommendPagerAdapter;
	private ViewPager mViewPager;
	private CirclePageIndicator mIndicator;
	private View relTopRecommed;
	private LayoutInflater mLayoutInflater;
	private BoutiContentBaseAdapter madapter;
	private ContentGridViewAdapter mGridViewAdapter;
	private Context mContext;
	private List<Column> mListColumn;
	private int columnid;
	private List<Content> mListRecommed;
	private int coulmnType;// 栏目类型:0全部（默认）、1直播、2点播
	private String type;
	/**
	 * Carries the column's name and colour into the parser; findView fills it from the arguments,
	 * and it stays empty when there are none.
	 */
	private Category category = new Category();
	private ColumnSubDao mColumnSubDao;
	private String columnName;
	private ConverFloawIconAdapter mFloawIconAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		View view = inflater.inflate(R.layout.fragment_butique_content_layout,
				null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before findView, because every @ViewInject field is null until this
		// call.
		ViewUtils.inject(this);
		findView(view);
		loadData();
		initView();
	}

	private void findView(View v) {
		// Without arguments, columnid and coulmnType stay 0, so the page requests column 0 and
		// shows the "all" bar.
		Bundle mBundle = getArguments();
		String color = null;
		if (mBundle != null) {
			columnid = mBundle.getInt("id");
			coulmnType = mBundle.getInt("columnType");
			type = mBundle.getString("type");
			columnName = mBundle.getString("title");
			color = mBundle.getString("colour");

			category.setColor(color);
			category.setName(columnName);

		}
		mColumnSubDao = new ColumnSubDao(mContext);
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse; the catch
		// keeps the fragment running and leaves the bar's background unchanged.
		try {
			if (!TextUtils.isEmpty(color)) {
				
				relAllNormal.setBackgroundColor(Color.parseColor(color));
			} else {
				relAllNormal.setBackgroundResource(R.color.base_color);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The carousel header is built once here; it is handed to the list adapter only after a
		// response that contains recommended content.
		relTopRecommed = mLayoutInflater
				.inflate(R.layout.recommed_top_layout, null);
		Utils.setViewRate(relTopRecommed);
		mViewPager = (ViewPager) relTopRecommed
				.findViewById(R.id.vp_recommend_viewpager);
		mIndicator = (CirclePageIndicator) relTopRecommed
				.findViewById(R.id.indicator);

		madapter = new BoutiContentBaseAdapter(mContext);
		int width = com.torvevo.pandatv.utils.DeviceUtils
				.getScreenWidth(mContext);
		madapter.setWidth(width);
		madapter.setClunmType(coulmnType);
		madapter.setmColumnSubDao(mColumnSubDao);
		// Two grid columns share the screen width minus three 8dp gaps (left, middle, right). For
		// example, with a width of 1080 px and Dp2Px giving 24, (1080 - 72) / 2 = 504 px per item,
		// and the height is 504 * 9 / 16 = 283 px after integer division, for a 16:9 tile.
		int width_item = (width - Utils.Dp2Px(mContext, 8.0F) * 3) / 2;// 8为dp
		int width_height = width_item * 9 / 16;
		mGridViewAdapter = new ContentGridViewAdapter(mContext);
		mGridViewAdapter.setItem_height(width_height);
		madapter.setmGridViewAdapter(mGridViewAdapter);
		mGridViewAdapter.setOnItemclick(new OnItemGridLisener());// gridview 的子VIew点击事件
		mRecommendPagerAdapter = new RecommendPagerAdapter(mContext);
		mViewPager.setAdapter(mRecommendPagerAdapter);
		mIndicator.setViewPager(mViewPager);
		mFloawIconAdapter = new ConverFloawIconAdapter(mContext);
		madapter.setmFloawIconAdapter(mFloawIconAdapter);

		// Type 1 shows the top bar with the today-program and my-channel entries; types 0 and 2
		// show the "all content" bar. Any other value leaves both layouts as inflated.
		if (coulmnType == 1) {
			lineanTopLive.setVisibility(View.VISIBLE);
			relAllNormal.setVisibility(View.GONE);
		} else if (coulmnType == 0) {
			relAllNormal.setVisibility(View.VISIBLE);
			lineanTopLive.setVisibility(View.GONE);
		} else if (coulmnType == 2) {
			relAllNormal.setVisibility(View.VISIBLE);
			lineanTopLive.setVisibility(View.GONE);

		}
	}

	private void loadData() {
		loadAgain.setVisibility(View.GONE);
		cptfListView.setAdapter(madapter);
		// The same callback serves the first load, pull-to-refresh and reload; both success and
		// failure end the header refresh so the pull indicator closes.
		Api.getFirstlevelColumnPage(columnid, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				loadAgain.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				mPullToRefreshView.onHeaderRefreshComplete();
				// Both lists are parsed from the same response body: the recommended list drives
				// the carousel and the column list drives the rows. If the recommended list is
				// empty, the header is simply not attached and the rows still show.
				mListRecommed = JsonParser.getFirstlevelColumnPage(responseInfo.result);
				mListColumn = JsonParser.getFirstlevelColumnPageContent(
						responseInfo.result, category);
				if (Utils.NonNull(mListRecommed)) {
					mRecommendPagerAdapter.setListRecommendContent(mListRecommed);
					madapter.setmTopView(relTopRecommed);
					mRecommendPagerAdapter.notifyDataSetChanged();
				}
				// Only the column list decides the error state: with no columns, the whole pull
				// view hides and the reload panel appears, even if recommendations arrived.
				if (Utils.NonNull(mListColumn)) {
					loadAgain.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					madapter.setMlist(mListColumn);
					madapter.notifyDataSetChanged();

				} else {
					mPullToRefreshView.setVisibility(View.GONE);
					loadAgain.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("获取数据失败");
				mPullToRefreshView.onHeaderRefreshComplete();
				progress.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				loadAgain.setVisibility(View.VISIBLE);
			}
		});

	}

	private void initView() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		relAllNormal.setOnClickListener(new OnClickMyNormalLisener());
		relTodayProgram.setOnClickListener(new OnClickProgramLisener());
		relMyChannel.setOnClickListener(new OnClickMyChannelLisener());
		madapter.setmItemSelectedListener(new OnItemSelected());
		madapter.setOnItemClickMovieVip(new OnItemClickMovieVip());
		madapter.setOnGridItemClick(new OnItemGridLisener());
		madapter.setmMoreClick(new OnClickMoreLisener());
		madapter.setmSubClick(new OnClickSubscribeLisener());
		mRecommendPagerAdapter.setIvOnClickListener(new OnClickRecommedLisener());

		// Removing any pending post before posting keeps a single runnable in the queue, so the
		// carousel advances once per interval instead of twice.
		stopViewPagerAutoSwitch();
		startViewPagerAutoSwitch();
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, and the runnable
	 * touches the ViewPager on that thread.
	 */
	Handler handler = new Handler();

	// 焦点图自动轮播，到最后一页后回到第一页
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The runnable advances one page and re-posts itself; for example, with 3 pages and
			// the current index 2, the index becomes 3, which equals the size, so it wraps to 0.
			// If the pager or its adapter is null it does not re-post, and switching stops.
			if (mViewPager != null && mViewPager.getAdapter() != null) {
				int size = mViewPager.getAdapter().getCount();
				int currentItem = mViewPager.getCurrentItem();
				currentItem++;
				if (currentItem == size) {
					currentItem = 0;
				}
				mViewPager.setCurrentItem(currentItem);
				startViewPagerAutoSwitch();
			}
		}
	};

	private void startViewPagerAutoSwitch() {
		// The delay is 6000 ms between page changes.
		handler.postDelayed(runnable, 1000 * 6);
	}

	private void stopViewPagerAutoSwitch() {
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData();
	}

	/**
	 * Passes the selected position to the cover-flow icon adapter so its highlight follows the
	 * list selection.
	 */
	private class OnItemSelected implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			mFloawIconAdapter.notifyDataSetChanged(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// 电影
	private class OnItemClickMovieVip implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on an item that is not already selected skips playback and only refreshes the
			// icon adapter at that position.
			Content content = (Content) parent.getItemAtPosition(position);
			// 只有已选中的项才打开播放
			if(view.isSelected()) {
			// The two crumbs, passed with levels 1 and 3, are added before the player opens.
			content.addCrumb("精品", 1);
			content.addCrumb("列表", 3);
			OpenHandler.openVodActivity(mContext, content);
			}
			mFloawIconAdapter.notifyDataSetChanged(position); 
		}

	}

	// 功能按钮
	private class OnClickMyNormalLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the full-content list for this column, passing its name, its type string and
			// its column type, with null as the last argument.
			TrackEventHandler.trackEvent("查看全部内容", "", "精品_" + columnName, context);
			OpenHandler.openLookAllContentActivity(mContext, columnName, type,
					coulmnType, null);
		}
	}

	// 功能按钮
	private class OnClickMyChannelLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TrackEventHandler.trackEvent("我的频道", "", "精品_直播", mContext);
			OpenHandler.openMyChannelManageActivity(mContext);
		}
	}

	// 功能按钮
	private class OnClickProgramLisener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TrackEventHandler.trackEvent("今日节目单", "", "精品_直播", mContext);

			OpenHandler.openTodayProgramListActivity(mContext);
		}
	}

	// 顶部item的点击
	private class OnClickRecommedLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Expects the clicked view's tag to hold a Content; a null tag makes addCrumb throw a
			// NullPointerException.
			Content content = (Content) v.getTag();
			content.addCrumb("精品", 1);
			content.addCrumb("焦点图", 3);
			OpenHandler.openVodActivity(mContext, content);

		}

	}

	// 更多点击事件监听
	private class OnClickMoreLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Column column = (Column) v.getTag();
			// Type 2 (on-demand) columns open the movie-style "more" screen, and every other type
			// opens the generic one.
			if (coulmnType == 2) {// 点播
				OpenHandler.openBoutiqueMovieMoreActivity(mContext, column);

			} else {
				OpenHandler.openBoutiqueMoreActivity(mContext, column);
			}
			TrackEventHandler.trackEvent("更多", "", "精品_" + columnName, mContext);
		}
	}

	// 订阅点击事件监听
	private class OnClickSubscribeLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Column column = (Column) v.getTag();
			// Updates the column's subscription through the same DAO the list adapter was given;
			// the adapter is then refreshed so the row's subscribe state redraws.
			ColumnSubHandler.handleSubState(mColumnSubDao, column, mContext);
			madapter.notifyDataSetChanged();
			TrackEventHandler.trackEvent(column.getName(), "订阅", "精品_" + columnName,
					mContext);
		}
	}

	/**
	 * One class serves two roles: it is the grid adapter's item click listener (set in findView)
	 * and the list adapter's grid click listener (set in initView).
	 */
	private class OnItemGridLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Content content = (Content) v.getTag();
			content.addCrumb("精品", 1);
			content.addCrumb("列表", 3);
			OpenHandler.openVodActivity(mContext, content);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is created in findView; the null check covers a resume before the view
		// exists, and the refresh redraws rows when the user returns to this screen.
		if (madapter != null) {
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		// Removing the runnable here stops it from paging the ViewPager after the view has been
		// torn down.
		stopViewPagerAutoSwitch();
		super.onDestroyView();
	}

	@OnClick(R.id.btn_reload)
	public void onClickReload(View v) {
		// 加载操作
		loadData();
	}

}
