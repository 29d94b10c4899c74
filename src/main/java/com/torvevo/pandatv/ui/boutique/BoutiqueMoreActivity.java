/*
 * Shows a paged two-column grid of the contents of one column, with a subscribe toggle. The
 * column, its id and the title come from the launching intent. onCreate fills the annotated views,
 * init wires the adapter and listeners, then loadData fetches the page held in the shared Page.
 * Pulling down resets that page and pulling up advances it, and both then call loadData again. The
 * request callback adds results to the adapter. A first page that is empty or fails swaps the grid
 * for the reload layout.
 */
package com.torvevo.pandatv.ui.boutique;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.AnimateFirstDisplayListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.boutique.adapter.ContentGridViewAdapter;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.activity_boutique_more)
public class BoutiqueMoreActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	@ViewInject(R.id.img)
	private ImageView ivImageLog;
	@ViewInject(R.id.title)
	private TextView tvCategeTitle;
	@ViewInject(R.id.gridview_movie_more)
	private GridView mGridView;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	@ViewInject(R.id.sub_state)
	private ImageView ivSubState;
	@ViewInject(R.id.sub)
	private TextView tvSub;
	@ViewInject(R.id.loading_layout)
    private RelativeLayout progress;
	@ViewInject(R.id.include_again_load)
    private RelativeLayout loadAgain;

	private List<Content> contents;
	private ContentGridViewAdapter mContentGridViewAdapter;
	private Column mColumn;
	private ColumnSubDao mColumnSubDao;
	/**
	 * Shared paging cursor: the footer refresh advances it, the header refresh resets it, and
	 * loadData and its callback read it.
	 */
	private Page page = new Page();
	/**
	 * Defaults to 0 when the intent carries no "columnid" extra.
	 */
	private int columnid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields, so it must run before init, which uses them.
		ViewUtils.inject(this);
		init();
		loadData();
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
		MobileAppTracker.onPause(this, "精品更多");
	}

	private void init() {
		mColumnSubDao = new ColumnSubDao(this);
		String title = getIntent().getStringExtra("title");
		columnid = getIntent().getIntExtra("columnid", 0);
		mColumn = (Column) getIntent().getSerializableExtra("column");
		mContentGridViewAdapter = new ContentGridViewAdapter(this);
		mContentGridViewAdapter.setClunmType(9);
		mGridView.setNumColumns(2);
		mGridView.setAdapter(mContentGridViewAdapter);
		judgeSubState();
		tvCategeTitle.setText(title);
		
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mContentGridViewAdapter.setOnItemclick(new OnItemGridLisener());
		// The column extra may be absent; with no column or no image URL the logo view is hidden
		// instead.
		if (mColumn != null && !TextUtils.isEmpty(mColumn.getImgUrl())) {
			imageLoader.displayImage(mColumn.getImgUrl(), ivImageLog,
					optionsNoEmpty, new AnimateFirstDisplayListener());
		} else {
			ivImageLog.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		loadAgain.setVisibility(View.GONE);
		Api.listContentByColumnid(columnid, page, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Both indicators are completed whichever gesture started the load, so neither
					// stays spinning.
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					progress.setVisibility(View.GONE);
					contents = JsonParser.listContentByColumnid(responseInfo.result);
					if (Utils.NonNull(contents)) {
						// On the first page the adapter is cleared before adding, so a refresh
						// replaces the list instead of appending duplicates.
						if (page.isFirstPage() && mContentGridViewAdapter != null) {
							mContentGridViewAdapter.clearList();
						}
						mPullToRefreshView.setVisibility(View.VISIBLE);
						loadAgain.setVisibility(View.GONE);
						mContentGridViewAdapter.setListAdd(contents);
						mContentGridViewAdapter.notifyDataSetChanged();
					} else if(page.isFirstPage()){
						mPullToRefreshView.setVisibility(View.GONE);
						loadAgain.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error is handled like an empty result: only the first page switches
					// to the reload layout.
					if (page.isFirstPage()) {
						mPullToRefreshView.setVisibility(View.GONE);
						loadAgain.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				progress.setVisibility(View.GONE);
				// Unlike onSuccess, a network failure hides the grid whichever page was requested.
				mPullToRefreshView.setVisibility(View.GONE);
				loadAgain.setVisibility(View.VISIBLE);
			}
		});
	}

	@OnClick(R.id.livehistory_back)
	public void onClickBack(View v) {
		finish();
	}

	@OnClick(R.id.follow_image)
	public void onClickSub(View v) {
		if (mColumn != null) {
			// The label is re-queried afterwards, so it reflects whatever the handler stored
			// rather than a guessed toggle.
			ColumnSubHandler.handleSubState(mColumnSubDao, mColumn, this);
			judgeSubState();
		}
	}
	
	@OnClick(R.id.back)
	public void onClickReload(View v){
		// The callbacks always hide the spinner, so a reload must show it again before fetching.
		progress.setVisibility(View.VISIBLE);
		loadData();
	}

	private void judgeSubState() {
		// A column counts as subscribed when the DAO finds a row for its id. With no column the
		// unsubscribed look is shown.
		if (mColumn != null && mColumnSubDao.queryOne(mColumn.getId()) != null) {
			ivSubState.setBackgroundResource(R.drawable.follow_subed_state);
			tvSub.setText("已订阅");
		} else {
			ivSubState.setBackgroundResource(R.drawable.follow_sub_state);
			tvSub.setText("订阅");
		}
	}

	private class OnItemGridLisener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Relies on the adapter having set each item view's tag to its Content; the two crumbs
			// are added before opening the player.
			Content content = (Content) v.getTag();
			content.addCrumb("精品", 1);
			content.addCrumb("更多", 3);
			OpenHandler.openVodActivity(BoutiqueMoreActivity.this, content);
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page.nextPage();
		loadData();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
        if(mContentGridViewAdapter!=null){
            // Clears at once so stale items vanish during the fetch. onSuccess clears again,
            // because the reset page is the first page.
            mContentGridViewAdapter.clearList();
        }
		page.setFirstPage();
		loadData();
	}
}
