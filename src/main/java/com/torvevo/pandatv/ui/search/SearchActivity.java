/*
 * Shows a search screen with three parts: past keywords read from MainSearchDao, a grid of hot
 * keywords fetched page by page through Api.listHotSearchWord, and an input box. The IME search
 * action, the commit button, a history tap and a hot-word tap all go through handlerSearch. That
 * method hides the keyboard, opens SearchResultActivity with the keyword in the "key_word" extra,
 * and stores the keyword with the current time in the DAO. The history list is loaded in init and
 * again in each onResume, so a keyword saved before leaving shows up on return. The change button
 * moves the shared Page forward and fetches hot words again; the wrap-around uses the totalCount
 * from the last response.
 */
package com.torvevo.pandatv.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.search.adapter.SearchGridViewAdapter;
import com.torvevo.pandatv.ui.search.adapter.SearchListViewAdapter;
import com.torvevo.pandatv.utils.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	private ListView history_listView;
	private TextView history_clear, keyword_change;
	private GridView keyword_gridview;
	private SearchListViewAdapter listAdapter;
	private SearchGridViewAdapter gridAdapter;
	private MainSearchDao dao;
	private EditText input;
	private ImageButton back;
	/**
	 * Set only by the history item listener, just before it passes the word to handlerSearch.
	 */
	private String key_word;
	private ArrayList<Content> hotList;
	private TextView search_commit;
	private TextView search_notice;
	private RelativeLayout progress;
	/**
	 * Holds the hot-word paging: page size 6, and the current page that the change button moves
	 * forward.
	 */
	private Page page;
	/**
	 * The totalCount from the most recent hot-word response, used to send the page back to 1.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findView();
		init();
		getHotWord();
	}

	/**
	 * 找控件
	 */
	private void findView() {
		// The DAO has to exist before init, because init reads the history through
		// getHistoryKeywordList.
		dao = new MainSearchDao(this);
		keyword_gridview = (GridView) findViewById(R.id.keyword_gridview);
		keyword_change = (TextView) findViewById(R.id.keyword_change);
		history_clear = (TextView) findViewById(R.id.history_clear);
		history_listView = (ListView) findViewById(R.id.history_listview);
		input = (EditText) findViewById(R.id.input_search);
		back = (ImageButton) findViewById(R.id.search_back);
		search_notice = (TextView) findViewById(R.id.input_notice);
		search_commit = (TextView) findViewById(R.id.search_commit);
		progress = (RelativeLayout) this.findViewById(R.id.loading_layout);
	}

	/**
	 * 初始化的方法
	 */
	private void init() {
		page = new Page();
		page.setPageSize(6);
		keyword_change.setOnClickListener(this);
		history_clear.setOnClickListener(this);
		back.setOnClickListener(this);
		search_notice.setOnClickListener(this);
		input.setOnClickListener(this);
		search_commit.setOnClickListener(this);
		listAdapter = new SearchListViewAdapter(this);
		history_listView.setAdapter(listAdapter);
		history_listView.setOnItemClickListener(new ListViewOnItemClick());
		getHistoryKeywordList();
		gridAdapter = new SearchGridViewAdapter(this);
		keyword_gridview.setAdapter(gridAdapter);
		keyword_gridview.setOnItemClickListener(new GridViewOnItemClick());
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false for any other action lets the editor's default handling run.
				boolean handled = true;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					handlerSearch(input.getEditableText().toString());
					break;
				default:
					handled = false;
					break;
				}
				return handled;
			}
		});
	}

	/**
	 * 点击关键词跳转主方法
	 */
	private void handlerSearch(String keyword) {
		((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// A null or empty keyword only shows a toast, after the keyboard is already hidden:
		// nothing opens and nothing is stored.
		if (TextUtils.isEmpty(keyword)) {
			showToast("输入关键词不能为空");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, SearchResultActivity.class);
			intent.putExtra("key_word", keyword);
			startActivity(intent);
			// The keyword is stored after the result screen starts; this list picks it up in
			// onResume when the user comes back.
			KeyWord k = new KeyWord();
			k.setWord(keyword);
			k.setTime(System.currentTimeMillis());
			dao.insertOrUpdate(k);
		}
	}

	/**
	 * 获取搜索历史记录列表
	 */
	private void getHistoryKeywordList() {
		List<KeyWord> keywords = dao.queryAll();
		listAdapter.setList(keywords);
		listAdapter.notifyDataSetChanged();

	}

	private void getHotWord() {
		Api.listHotSearchWord(page, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The loading overlay is hidden first, so it goes away even if parsing fails
					// later.
					progress.setVisibility(View.GONE);
					String json = responseInfo.result;
					JSONObject object = new JSONObject(json);
					// Any parse error is caught below and printed, and the grid keeps the words it
					// already shows.
					total = object.getInt("totalCount");
					hotList = JsonParser.listHotSearchWord(json);
					// A null or empty batch leaves the previous hot words in place.
					if (hotList != null && hotList.size() > 0) {
						gridAdapter.setList(hotList);
						gridAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				// On failure the grid keeps its old words; only the overlay and a toast change.
				showToast("暂无热搜推荐");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索上面的提示
		case R.id.input_notice:
			search_notice.setVisibility(View.GONE);
			input.requestFocus();
			search_commit.setVisibility(View.VISIBLE);
			break;
		// 换一批
		case R.id.keyword_change:
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
				// The overlay is shown here and hidden in either callback of getHotWord.
				progress.setVisibility(View.VISIBLE);
				page.nextPage();
				// If nextPage leaves the page at 4 and total is 30, then 4 <= 30 and page 4 is
				// requested. A page of 31 against a total of 30 resets to 1.
				page.setCurrentPage(page.getCurrentPage() <= total ? page.getCurrentPage() : 1);
				getHotWord();
			}
			break;
		// 清楚历史记录
		case R.id.history_clear:
			// Clears both the stored rows and the adapter, so the list empties at once without a
			// reload.
			dao.deleteAll();
			listAdapter.clearList();
			listAdapter.notifyDataSetChanged();
			break;
		case R.id.search_commit:
			String keyword = input.getEditableText().toString();
			handlerSearch(keyword);
			// This runs after handlerSearch whether or not that call accepted the keyword.
			TrackEventHandler.trackEvent(keyword, "输入搜索", "搜索", context);
			break;
		// 点击返回按钮
		case R.id.search_back:
			finish();
			break;
		// Tapping the box shows the commit button like the notice does, but does not call
		// requestFocus.
		case R.id.input_search:
			search_notice.setVisibility(View.GONE);
			search_commit.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 搜索历史列表的监听器
	class ListViewOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// History rows are KeyWord objects, the ones dao.queryAll returns.
			KeyWord keyword = (KeyWord) parent.getItemAtPosition(position);
			key_word = keyword.getWord();
			handlerSearch(key_word);
			TrackEventHandler.trackEvent(key_word, "历史搜索", "搜索", context);
		}
	}

	// 固定关键词的监听器
	class GridViewOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Grid items are Content objects, and their title is used as the search keyword.
			Content c = (Content) parent.getItemAtPosition(position);
			handlerSearch(c.getTitle());
			TrackEventHandler.trackEvent(c.getTitle(), "热门搜索", "搜索", context);

		}

	}

	// 友盟用户行为的统计，从页面开始
	@Override
	public void onResume() {
		super.onResume();
		// 这里也要加载数据库里搜索信息
		getHistoryKeywordList();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	// 友盟用户行为的统计，从页面结束
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// The page name given here goes with the MobileAppTracker.onResume call in onResume.
		MobileAppTracker.onPause(this, "搜索");
	}
}
