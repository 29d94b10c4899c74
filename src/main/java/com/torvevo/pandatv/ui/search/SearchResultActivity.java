/*
 * Shows search results for the keyword in the "key_word" extra, loading pages through
 * Api.searchContent into a list whose items open a video screen. getData is the single loader, and
 * its callbacks end both pull-to-refresh animations and hide the overlay. On success it shows
 * results, a "no more" toast or an empty notice; on failure it shows a notice the user can tap to
 * retry. The Page is shared state: a pull-down and a new search reset it to the first page, whose
 * results clear the list first. A pull-up moves it forward unless the last load failed. A search
 * typed here also stores the keyword, with a timestamp, in MainSearchDao.
 */
package com.torvevo.pandatv.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.database.MainSearchDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.search.adapter.SearchResultListViewAdapter;
import com.torvevo.pandatv.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private String key_word;
	/**
	 * Read from the "type" extra, defaulting to 0. A value of 1 hides the results area and sends
	 * no request.
	 */
	private int type;
	private ListView resultListView;
	private ArrayList<Content> list;
	private ImageButton back;
	private EditText input;
	private SearchResultListViewAdapter listAdapter;
	private TextView search;
	private MainSearchDao dao;
	private RelativeLayout progress;
	private LinearLayout nodata_notice;
	private TextView notice;
	private PullToRefreshView pull_refresh;
	private Page page;
	private LinearLayout lin_result;
	/**
	 * Set by each getData callback. onFooterRefresh reads it to request the same page again
	 * instead of the next one.
	 */
	private boolean loadFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		findView();
		init();
		// Only the search button path uses the DAO, so creating it after init is enough.
		dao = new MainSearchDao(this);
		key_word = getIntent().getStringExtra("key_word");
		type = getIntent().getIntExtra("type", 0);
		lin_result.setVisibility(View.VISIBLE);
		// Type 1 hides the loading overlay and shows nothing. Any other type puts the keyword in
		// the box and requests the first page.
		if (type == 1) {
			lin_result.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
		} else {
			lin_result.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			input.setText(key_word);
			getData();
		}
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
		MobileAppTracker.onPause(this, "搜索结果");
	}

	/**
	 * 找到控件
	 */
	private void findView() {
		progress = (RelativeLayout) this.findViewById(R.id.loading_layout);
		back = (ImageButton) findViewById(R.id.search_result_back);
		back.setOnClickListener(this);
		input = (EditText) findViewById(R.id.input_search_result);
		resultListView = (ListView) findViewById(R.id.search_result_list);
		search = (TextView) findViewById(R.id.search);
		lin_result = (LinearLayout) findViewById(R.id.lin_result);
		pull_refresh = (PullToRefreshView) findViewById(R.id.pull_refresh);
		pull_refresh.setOnHeaderRefreshListener(this);
		pull_refresh.setOnFooterRefreshListener(this);
		// The same panel serves as the empty-result notice and the retry notice; whether it is
		// clickable tells the two apart.
		nodata_notice = (LinearLayout) findViewById(R.id.include_again_load);
		nodata_notice.setOnClickListener(this);
		notice = (TextView) findViewById(R.id.notice_text);
	}

	private void init() {
		page = new Page();
		search.setOnClickListener(this);
		listAdapter = new SearchResultListViewAdapter(this);
		resultListView.setAdapter(listAdapter);
		resultListView.setOnItemClickListener(new ListViewOnItemClick());
	}

	private void getData() {

		Api.searchContent(key_word, page, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Hiding the panel as the request starts keeps an earlier message from showing
				// during the load.
				nodata_notice.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadFailed = false;
				try {
					// Both animations are ended because the same callbacks serve header, footer,
					// search and retry loads.
					pull_refresh.onHeaderRefreshComplete();
					pull_refresh.onFooterRefreshComplete();
					progress.setVisibility(View.GONE);
					String json = responseInfo.result;
					list = JsonParser.listsearchContent(json);
					if (list != null && list.size() > 0) {
						nodata_notice.setVisibility(View.GONE);
						// The first page clears the old rows, so a new search or a pull-down does
						// not mix with earlier results.
						if (page.isFirstPage()) {
							listAdapter.clearList();
						}
						listAdapter.setList(list);
						listAdapter.notifyDataSetChanged();
					} else if (!page.isFirstPage()) {
						nodata_notice.setVisibility(View.GONE);
						showToast("无更多数据");
					} else {
						// An empty first page shows a notice that cannot be clicked, so tapping it
						// does not repeat the same query.
						notice.setText("暂无搜索结果");
						nodata_notice.setVisibility(View.VISIBLE);
						nodata_notice.setClickable(false);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Leaves the page where it is, so the next pull-up asks for this page again.
				loadFailed = true;
				pull_refresh.onHeaderRefreshComplete();
				pull_refresh.onFooterRefreshComplete();
				progress.setVisibility(View.GONE);
				notice.setText("  页面加载失败\n请点击页面刷新");
				// Clicks on the panel reach the include_again_load case of onClick.
				nodata_notice.setClickable(true);
				nodata_notice.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:

			OpenHandler.openVodActivity(this, null);
			break;

		case R.id.search:
			String search_word = input.getEditableText().toString();
			if (TextUtils.isEmpty(search_word)) {
				showToast("输入关键词不能为空");
			} else {
				((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				// The word and the first-page reset must be set before getData, which reads both.
				key_word = search_word;
				progress.setVisibility(View.VISIBLE);
				// Clearing now leaves the list empty while the new query loads.
				listAdapter.clearList();
				listAdapter.notifyDataSetChanged();
				page.setFirstPage();
				getData();
				KeyWord k = new KeyWord();
				k.setWord(key_word);
				k.setTime(System.currentTimeMillis());
				// Written to the same store that SearchActivity reads its history from.
				dao.insertOrUpdate(k);

				// 输入搜索
				TrackEventHandler.trackEvent(search_word, "输入搜索", "搜索", context);
			}
			break;
		case R.id.search_result_back:
			finish();
			break;
		case R.id.include_again_load:
			progress.setVisibility(View.VISIBLE);
			// A retry keeps the current page. Only a first-page retry drops rows, so a failed
			// later page keeps the earlier results.
			if (page.isFirstPage()) {
				listAdapter.clearList();
			}
			listAdapter.notifyDataSetChanged();
			getData();
			break;
		}
	}

	class ListViewOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Content content = (Content) parent.getItemAtPosition(position);
			// The crumb is added to the content before it is handed to the video screen.
			content.addCrumb("搜索", 1);
			OpenHandler.openVodActivity(SearchResultActivity.this, content);
			// 搜索结果页直播点播
			TrackEventHandler.trackEvent(content.getTitle(), "", "搜索结果页", context);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up asks for the next page, or again for a page whose load failed, and pulling
		// down resets to the first page, which clears the list in onSuccess.
		if (!loadFailed) {
			page.nextPage();
		}
		getData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reset makes onSuccess clear the list before setting the fresh first page.
		page.setFirstPage();
		getData();
	}
}
