/*
 * Launch screen where the user picks columns to subscribe to. onCreate injects the views, records
 * the pager height after layout and requests the second-level column list. On success the columns
 * are shown as grid pages in the ViewPager with a circle indicator. A failed request, a parse
 * error or an empty list goes straight to MainActivity and finishes this screen. Start proceeds
 * only when ColumnSubDao holds at least two saved columns. Grid cell heights come from the
 * recorded pager height, so layout has to run before the response arrives.
 */
package com.torvevo.pandatv.ui.basic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Column;
import com.torvevo.pandatv.database.ColumnSubDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.basic.adapter.LaunchSubPagerAdapter;
import com.torvevo.pandatv.ui.basic.adapter.LaunchSubscribeAdapter;
import com.torvevo.pandatv.view.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_launch_subscribe_new)
public class LaunchSubscribeActivity extends BaseActivity {

	@ViewInject(R.id.launchsub_viewpager)
	private ViewPager viewpager;
	@ViewInject(R.id.launchsub_indicator)
	private CirclePageIndicator guanzhu_indicator;
	@ViewInject(R.id.start)
	private ImageView start;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;


	private int pageCount;
	private LaunchSubPagerAdapter pagerAdapter;
	private ArrayList<Column> columns;
	private ColumnSubDao columnDao;
	/**
	 * Pager height in pixels: 0 until the first layout pass, then updated on every global layout
	 * because the listener is never removed.
	 */
	private int height_total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields and applies the @ContentView layout, so it must run before
		// any injected field is used.
		ViewUtils.inject(this);
		ViewTreeObserver vto = viewpager.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				height_total = viewpager.getHeight() ;
				System.out.println("===height" +height_total);
			}
		});
	
		start.setOnClickListener(new OnStartClickLisener());
		columnDao = new ColumnSubDao(this);
		
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are paired: each onResume call here has a matching onPause call
		// below, which carries the page label.
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "启动订阅页");
	}

	private void loadData() {
		Api.listSecondlevelColumn(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					progress.setVisibility(View.GONE);
					String json = responseInfo.result;
					columns = JsonParser.listSecondlevelColumn(json);
					showUIData();
				} catch (Exception e) {
					e.printStackTrace();
					// An exception while parsing or building the UI is treated like a failed
					// request.
					satrtMainActivity();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				satrtMainActivity();
			}
		});
	}

	private void showUIData() {
		if (columns != null && columns.size() > 0) {
			// The page size is the whole list, so pageCount comes out as 1, e.g. 10 columns gives
			// ceil(10/10) = 1; the check below turns a zero count into one page.
			int currentPageNum = columns.size();
			List<GridView> gridViews = new ArrayList<GridView>();
			// 求出总页数
			pageCount = (int) Math.ceil((double) columns.size()
					/ currentPageNum);
			if (pageCount == 0 && columns.size() > 0) {
				pageCount = 1;
			}
			// Fits four rows with four 10dp gaps into the pager height, e.g. 1000px at density 2
			// gives (1000 - 80) / 4 = 230px per cell; if layout has not run, height_total is 0 and
			// the result is negative.
			int height = (height_total-Dp2Px(this, 10)*4)/4;
			for (int page = 0; page < pageCount; page++) {
				MyGridView grid = (MyGridView) LayoutInflater.from(this)
						.inflate(R.layout.launch_sub_viewpager_grid, null);
				grid.setAdapter(new LaunchSubscribeAdapter(this, columns, page,
						currentPageNum,height));
				gridViews.add(grid);
			}
			if (gridViews != null && gridViews.size() > 0) {
				viewpager.setVisibility(View.VISIBLE);
				pagerAdapter = new LaunchSubPagerAdapter(gridViews, this,
						new OnStartClickLisener());
				viewpager.setAdapter(pagerAdapter);
				// The indicator is bound after setAdapter because it needs the pager to have an
				// adapter already.
				guanzhu_indicator.setViewPager(viewpager);
				pagerAdapter.notifyDataSetChanged();
				guanzhu_indicator.notifyDataSetChanged();
			} else {
				viewpager.setVisibility(View.INVISIBLE);
			}
		} else {
			satrtMainActivity();
		}
	}
	
	
	/**
	 * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
	 */
	public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

	/**
	 * finish() removes this screen, so pressing back in MainActivity does not return here.
	 */
	private void satrtMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	class OnStartClickLisener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Reads the saved subscriptions from the database on each tap; with fewer than 2 it
			// shows a toast and stays on this screen.
			if (columnDao.queryAll().size() < 2) {
				showToast("请至少选择2项");
			} else {
				satrtMainActivity();
			}
		}
	}
}
