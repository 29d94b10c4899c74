/*
 * Shows the signed-in member's single-product tickets in a pull-to-refresh list. onCreate injects
 * the views, connects the list to a TicketAdapter and starts the first load. Each pull-down
 * repeats the same request. The request callback shows and hides the loading overlay, ends the
 * refresh gesture, parses the response into SingleProduct items and passes them to the adapter.
 * The adapter handles row rendering and deletion. Resume and pause are forwarded to two analytics
 * trackers.
 */
package com.torvevo.pandatv.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.torvevo.pandatv.bean.SingleProduct;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.ticket.adapter.TicketAdapter;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.activity_ticket)
public class TicketActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.listview_event)
	private CustomPullToRefreshListView listview;
	
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	
	/**
	 * Created in init before any load, so the list shows zero rows until the first response
	 * arrives.
	 */
	private TicketAdapter adapter;
	/**
	 * Holds the latest parsed response. The adapter stores this same reference, so a row deleted
	 * in the adapter also disappears from this list.
	 */
	private List<SingleProduct> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// init must run first so the adapter exists when the success callback calls setList.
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
		MobileAppTracker.onPause(this, "\u04f0\u022f");
	}

	@OnClick(2131427439)
	public void onClickBack(View v) {
		this.finish();
	}

	private void init() {
		listview.setOnRefreshListener(this);
		// Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
		listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		adapter = new TicketAdapter(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		progress.setVisibility(View.VISIBLE);
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	private void loadData() {
		Api.listSingleProductByMemberId(new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				progress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					// The refresh gesture is ended before parsing, so the spinner stops even if
					// the parse below throws.
					listview.onRefreshComplete(1);
					// If parsing throws, the catch leaves the adapter showing the previous list.
					list = JsonParser.listSingleProductByMemberId(responseInfo.result);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				// A failed request only clears the overlay and the gesture, and the rows already
				// shown stay in place.
				listview.onRefreshComplete(1);
			}
		});
	}

}
