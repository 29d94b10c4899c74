/*
 * Loads the followed categories over HTTP and shows them in a pinned-section list that the user
 * can pull down to refresh. onViewCreated injects the views, builds the adapter with the screen
 * width and sends the first request. Each header pull sends the same request again. Both callbacks
 * stop the refresh header and hide the loading view. A successful reply is parsed into list and
 * handed to the adapter through showUIData.
 */
package com.torvevo.pandatv.ui.follow;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Category;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.follow.adapter.FollowRefreshListAdapter;
import com.torvevo.pandatv.view.PullToRefreshView;

import java.util.ArrayList;

public class FollowRefreshFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {

	@ViewInject(R.id.pull_refresh)
	private PullToRefreshView pull_reshView;
	@ViewInject(R.id.list)
	private PinnedSectionListView listView;
	private FollowRefreshListAdapter adapter;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_follow_main, null);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Injection fills the annotated view fields, so it has to run before any of them is used
		// below.
		ViewUtils.inject(this);
		pull_reshView.setOnHeaderRefreshListener(this);

		WindowManager wm = FollowRefreshFragment.this.getActivity()
				.getWindowManager();

		Display display = wm.getDefaultDisplay();
		// The adapter is created before the first request because the response callback binds into
		// it through showUIData.
		adapter = new FollowRefreshListAdapter(getActivity(), display.getWidth());
		listView.setAdapter(adapter);
		getFollowListContents();
	}

	private void getFollowListContents() {
		progress.setVisibility(View.VISIBLE);
		Api.getAttenPageInfo(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				// An exception while parsing or binding is only printed, and the refresh header
				// has already been reset by then.
				try {
					pull_reshView.onHeaderRefreshComplete();
					progress.setVisibility(View.GONE);
					String json = resp.result;
					list = JsonParser.getAttenPageInfo(json);
					showUIData();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				FollowRefreshFragment.this.showToast("获取数据失败");
				pull_reshView.onHeaderRefreshComplete();
				progress.setVisibility(View.GONE);
			}
		});
	}

	private void showUIData() {
		// A null or empty result leaves the rows from the previous load on screen. clearList runs
		// before setList because setList appends.
		if (list != null && list.size() > 0) {
			adapter.clearList();
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getFollowListContents();
	}

	private ArrayList<Category> list;

	@Override
	public void onResume() {
		super.onResume();

		// Rows are bound again on return so that subscription state, which getView reads from the
		// database on each bind, shows changes made while paused.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
