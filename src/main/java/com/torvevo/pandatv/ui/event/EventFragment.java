/*
 * Shows a pull-to-refresh list of events and opens or shares the one the user picks. After the
 * views are injected, loadData fills the adapter from Api.listActivity, and each pull-down runs it
 * again. A row click may first require login: when the event asks for it, the user token is
 * appended to its URL, and then the page opens in a web view. The share button on each row reaches
 * OnClickShare through the adapter, which puts the row's EventBean in the button's tag.
 */
package com.torvevo.pandatv.ui.event;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.EventBean;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.event.adapter.EventAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.CustomPullToRefreshListView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class EventFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.listview_event)
	private CustomPullToRefreshListView listview;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	private EventAdapter mAdapter;
	private List<EventBean> mList;

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_event, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection has to run first, because listview and progress are only filled from the
		// @ViewInject fields here.
		ViewUtils.inject(this);
		mAdapter = new EventAdapter(context);
		mAdapter.setOnClickShare(new OnClickShare());
		listview.setOnRefreshListener(this);
		listview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listview.setOnItemClickListener(EventFragment.this);
		listview.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		Api.listActivity(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				listview.onRefreshComplete(1);
				try {
					// The adapter holds the same list object that mList pointed to after the last
					// load, so clearing it also empties the old mList before mList is replaced.
					mAdapter.clearList();
					mList = JsonParser.listActivity(responseInfo.result);
					// When the parsed list fails Utils.NonNull, the adapter keeps the cleared list
					// and shows an empty list.
					if (Utils.NonNull(mList)) {
						mAdapter.setMlist(mList);
					}
					// This runs on both branches, so a failed or empty parse still redraws and
					// drops the old rows.
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the spinner and the refresh header are still closed, and the old rows
				// stay on screen.
				progress.setVisibility(View.GONE);
				listview.onRefreshComplete(1);

			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EventBean content = (EventBean) parent.getItemAtPosition(position);
		String shareUrl = content.getShareUrl();
		// 需要传递token时，要求登录并将token附加到URL上
		if(content.isTransmitToken()){
			if(!User.isAlreadyLogined()){
				OpenHandler.openLoginActivity(getActivity());
				return;
			}
			try {
				if(!TextUtils.isEmpty(shareUrl)){
					URL url = new URL(shareUrl);
					String query = url.getQuery();
					if(!TextUtils.isEmpty(query)){
						shareUrl += "&token="+User.getInstance().getToken();
					}else{
						shareUrl += "?token="+User.getInstance().getToken();
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		TrackEventHandler.trackEvent(content.getTitle(), "", "活动", context);
		OpenHandler.openWeb(getActivity(), content,shareUrl);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The spinner is shown here and hidden again by both callbacks in loadData.
		progress.setVisibility(View.VISIBLE);
		loadData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private class OnClickShare implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// EventAdapter.getView sets this tag on the share view each time it binds a row.
			EventBean content = (EventBean) v.getTag();
			content.setComeFrom("活动");
			ShareDialogFragment dialog = new ShareDialogFragment(
					getActivity(), content);
			dialog.show();
		}

	}
}
