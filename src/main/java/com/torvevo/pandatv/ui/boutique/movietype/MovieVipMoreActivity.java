/*
 * Shows a column's contents as a paged two-column grid through the VIP adapter and lets the user
 * subscribe to the column. It follows the same lifecycle as MovieMoreActivity: onCreate injects
 * views, findView reads the Intent extras "title", "columnid" and "column", loadDate sends the
 * first request, and initView wires the listeners. Both refresh handlers move the shared Page
 * before calling loadDate, and the callback clears the grid on the first page and appends later
 * pages. Item clicks go through the GridView's item listener, which takes the Content from the
 * adapter by position and adds breadcrumbs before opening it.
 */
package com.torvevo.pandatv.ui.boutique.movietype;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.boutique.movietype.adapter.ContentMovieVIPGridViewAdapter;
import com.torvevo.pandatv.ui.handler.ColumnSubHandler;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;

@ContentView(R.layout.activity_movie_vip_more)
public class MovieVipMoreActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,ImageLoaderInterface{

	@ViewInject(R.id.iv_bottom_backs)
	private ImageView ivBack;
	@ViewInject(R.id.title)
	private TextView tvCategeTitle;
	@ViewInject(R.id.sub)
	private TextView tvSub;
	@ViewInject(R.id.sub_state)
	private ImageView ivSubState;
	
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	@ViewInject(R.id.iv_load_image_icon)
	private ImageView ivloadDateAgain;
	@ViewInject(R.id.include_again_load)
	private RelativeLayout loadAgain;
	
	@ViewInject(R.id.gridview_movie_more)
	private GridView mGridView;
	/**
	 * Created in findView and attached to mGridView; the click listener is set on the grid itself,
	 * not on this adapter.
	 */
	private ContentMovieVIPGridViewAdapter mContentGridViewAdapter;
	
	@ViewInject(R.id.img)
	private ImageView ivImageLog;
	@ViewInject(R.id.main_pull_refresh_view)
	private PullToRefreshView mPullToRefreshView;
	private Context mContext;
	
	private List<Content> mListContent;
	private int columnid;//栏目id
	private String title = "";
	/**
	 * Null when the "column" extra is missing; JudgeSubState, initView and the subscribe click
	 * then do nothing with it.
	 */
	private Column mColumn;
	private ColumnSubDao mColumnSubDao;// 订阅工具
	/**
	 * Unlike MovieMoreActivity's no-argument Page, this one is constructed with 10; the refresh
	 * handlers and the callback share this single instance.
	 */
	private Page page = new Page(10);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come before findView, which configures mGridView.
		ViewUtils.inject(this);
		findView();
		loadDate();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟页面统计
		MobileAppTracker.onResume(this);// 智能停留
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "电影VIP更多");
	}
	
	private void findView(){
		mContext = this;
		mColumnSubDao =new ColumnSubDao(mContext);
		title = getIntent().getStringExtra("title");
		columnid = getIntent().getIntExtra("columnid",0);
		mColumn = (Column) getIntent().getSerializableExtra("column");
		mContentGridViewAdapter = new ContentMovieVIPGridViewAdapter(mContext);
		// Two columns, where MovieMoreActivity uses three.
		mGridView.setNumColumns(2);
		mGridView.setAdapter(mContentGridViewAdapter);
		JudgeSubState();
	}
	
	/**
	 * 加载
	 * 电影精品更多的栏目
	 */
	private void loadDate(){
		// Each attempt starts by hiding the retry panel; the progress layout is shown only by the
		// retry click.
		loadAgain.setVisibility(View.GONE);
		Api.listContentByColumnid(columnid, page, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both refresh indicators are ended on every response, since either gesture may
				// have started the request.
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				progress.setVisibility(View.GONE);
				try {
					mListContent = JsonParser.listContentByColumnid(responseInfo.result);
					if (Utils.NonNull(mListContent) ) {
						// On the first page, old items are dropped so a pull-down refresh replaces
						// the list; later pages are appended.
						if(page.isFirstPage() && mContentGridViewAdapter != null)
							mContentGridViewAdapter.clearList();
						mPullToRefreshView.setVisibility(View.VISIBLE);
						loadAgain.setVisibility(View.GONE);
						mContentGridViewAdapter.setListAdd(mListContent);
						mContentGridViewAdapter.notifyDataSetChanged();
					}else if(page.isFirstPage()){
						mPullToRefreshView.setVisibility(View.GONE);
						loadAgain.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mPullToRefreshView.setVisibility(View.GONE);
					loadAgain.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				progress.setVisibility(View.GONE);
				// A network failure hides the grid even when earlier pages were already loaded.
				mPullToRefreshView.setVisibility(View.GONE);
				loadAgain.setVisibility(View.VISIBLE);
				// The failure message goes to standard output only and is not shown to the user.
				System.out.println(msg);
			}
		});
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		tvCategeTitle.setText(title);
		if(mColumn != null)
			imageLoader.displayImage(mColumn.getImgUrl(),ivImageLog,optionsNoEmpty);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mGridView.setOnItemClickListener(new onItemGridViewLisener());
	}
		
	/**
	 * Routes the back, subscribe and retry icons by comparing the clicked view with the injected
	 * fields.
	 */
	@OnClick({ R.id.iv_bottom_backs, R.id.sub_state,R.id.iv_load_image_icon })
	public void onClick(View v) {
		if (v == ivBack)
			finish();
		else if(v == ivSubState){
			if(mColumn != null){
				// Toggles the stored subscription, then reads the store again so the icon and
				// label match it.
				ColumnSubHandler.handleSubState(mColumnSubDao, mColumn, mContext);
				JudgeSubState();
			}
		}else if(v == ivloadDateAgain){
			progress.setVisibility(View.VISIBLE);
			loadDate();
		}
	}

	/**
	 * 判断是否订阅过
	 */
	private void JudgeSubState() {
		if (mColumn == null)
			return;
		// A row stored under the column's id means subscribed: the label becomes "已订阅", otherwise
		// "订阅".
		if (mColumnSubDao.queryOne(mColumn.getId()) != null) {
			ivSubState.setBackgroundResource(R.drawable.follow_subed_state);
			tvSub.setText("已订阅");
		} else {
			ivSubState.setBackgroundResource(R.drawable.follow_sub_state);
			tvSub.setText("订阅");
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The cursor is advanced before the request so that the callback appends the next page.
		page.nextPage();
		loadDate();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to the first page makes the callback clear the adapter before refilling it.
		page.setFirstPage();
		loadDate();
	}
	
	/**
	 * 电影VIP模块的gridView的item的监听
	 */
	private class onItemGridViewLisener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The cast requires the adapter's getItem to return a Content; anything else throws
			// ClassCastException.
			Content content = (Content)parent.getItemAtPosition(position);
			//manage层级标识
			content.addCrumb("精品", 1);
			content.addCrumb("更多", 3);
			OpenHandler.openVodActivity(mContext, content);
		}
	}
}
