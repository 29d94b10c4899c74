/*
 * Lets the user manage a personal set of channels. The screen shows a grid of saved channels read
 * from the local ChannelDao store and a list of all live channels fetched through Api. Each
 * onResume reloads both and redraws the grid. The grid's delete callback, the list's add callback
 * and a manage toggle change the saved set or the edit state, and each add or delete reloads the
 * data. Tapping an item in either view opens the live screen with breadcrumbs that name where it
 * was tapped.
 */
package com.torvevo.pandatv.ui.boutique;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.database.ChannelDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.boutique.adapter.MyChannelsGridViewAdapter;
import com.torvevo.pandatv.ui.boutique.adapter.MyChannlsAllListAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.MyGridView;
import com.torvevo.pandatv.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 频道管理
 * 
 */
@ContentView(R.layout.activity_my_channel_manage)
public class MyChannelManageActivity extends BaseActivity {

	/**
	 * Placeholder panel shown in place of the grid when there are no saved channels; every branch
	 * that changes it sets mGridView to the opposite visibility.
	 */
	@ViewInject(R.id.rel_info)
	private RelativeLayout relInfo;

	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;

	// 我的频道
	@ViewInject(R.id.gridview_my_channels)
	private MyGridView mGridView;
	// 当前频道的所有数据
	@ViewInject(R.id.my_channel_all_listview)
	private MyListView myListView;

	@ViewInject(R.id.tv_my_channel_manege)
	private TextView tvMyManage;

	private MyChannelsGridViewAdapter mMyChannelsAdapter;

	private MyChannlsAllListAdapter mAllListAdapter;

	/**
	 * Edit state that the manage button pushes to both adapters; it starts false, so the screen
	 * opens outside edit mode.
	 */
	private boolean mIfManageFlag = false;

	// 我的频道数据
	private List<Channel> mMyChannelList;
	private Context mContext;
	private ChannelDao channelDao;

	/**
	 * Last parsed all-channel list, replaced on each successful fetch.
	 */
	private List<Channel> channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// loadData reads mMyChannelList from the database synchronously before it starts the
		// network request, so showMyChannel right after sees the fresh saved list; swapping the
		// two calls would draw the grid from the previous list.
		loadData();
		showMyChannel();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "频道管理");
	}

	/**
	 * 初始化
	 */
	private void init() {
		mContext = this;
		channelDao = ChannelDao.getInstance(getApplicationContext());
		mMyChannelsAdapter = new MyChannelsGridViewAdapter(mContext);
		mGridView.setAdapter(mMyChannelsAdapter);
		mAllListAdapter = new MyChannlsAllListAdapter(mContext);
		myListView.setAdapter(mAllListAdapter);
		// 点击X点击事件
		mMyChannelsAdapter.setOnClickDelete(new OnClickDelete());
		// 点击+点击事件
		mAllListAdapter.setOnClickAdd(new OnClickAdd());
		
		mMyChannelsAdapter.setOnClickDetail(new OnClickDetail(1));
		mAllListAdapter.setOnClickDetail(new OnClickDetail(2));
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		try {
			// On DbException the field keeps its previous value (null on the first load), so the
			// grid shows the old list or the info panel.
			mMyChannelList = channelDao.getChannels();
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 获取全部频道
		Api.listAllLivechannel(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.setVisibility(View.GONE);
				// The saved list read above is passed in along with the response. The adapter is
				// replaced only when Utils.NonNull accepts the result; otherwise the previous
				// all-channel list stays on screen.
				channels = JsonParser
						.parserJsonlistAllLivechannel(responseInfo.result, mMyChannelList);
				if (Utils.NonNull(channels)) {
					mAllListAdapter.setMlist(channels);
					mAllListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progress.setVisibility(View.GONE);
				showToast("获取数据失败");
			}
		});
	}

	/**
	 * 显示我的频道
	 */
	private void showMyChannel() {
		// Null and empty lists are handled alike: both hide the grid and show relInfo.
		if (mMyChannelList != null && mMyChannelList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			relInfo.setVisibility(View.GONE);
			mMyChannelsAdapter.setList(mMyChannelList);
			mMyChannelsAdapter.notifyDataSetChanged();
		} else {
			mGridView.setVisibility(View.GONE);
			relInfo.setVisibility(View.VISIBLE);
		}
	}

	// 返回
	@OnClick(2131427464)
	public void onClickBack(View v) {
		finish();
	}

	// 管理
	@OnClick(2131427494)
	public void onClick(View v) {
		// Toggles the flag. Entering edit mode switches the label to the finish text in home_red;
		// leaving it restores the manage text in base_color.
		if (mIfManageFlag) {
			tvMyManage.setText("管理");
			tvMyManage.setTextColor(mContext.getResources().getColor(
					R.color.base_color));
			mIfManageFlag = false;
		} else {
			tvMyManage.setText("完成");
			tvMyManage.setTextColor(mContext.getResources().getColor(
					R.color.home_red));
			mIfManageFlag = true;
		}
		// 通知适配器切换编辑状态
		mMyChannelsAdapter.setEdite(mIfManageFlag);
		mMyChannelsAdapter.notifyDataSetChanged();
		mAllListAdapter.setEdite(mIfManageFlag);
		mAllListAdapter.notifyDataSetChanged();
	}

	// 点击X
	private class OnClickDelete implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showToast("删除频道");
			Channel content = (Channel) v.getTag();
			// The Channel comes from the tapped view's tag. A return of 1 from deleteItem hides
			// the grid and shows relInfo; for any other value visibility is left as is until the
			// next showMyChannel.
			int len = mMyChannelsAdapter.deleteItem(content);
			if (len == 1) {
				mGridView.setVisibility(View.GONE);
				relInfo.setVisibility(View.VISIBLE);
			}
			// Re-reads the saved list and refetches all channels, so the list is parsed again
			// against the new saved set; this does not redraw the grid.
			loadData();
		}
	}

	// 点击+
	private class OnClickAdd implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				Channel channel = (Channel) v
						.getTag();
				// A DbException thrown by exist is caught by the outer try, and the tap then only
				// logs it.
				if (channelDao.exist(channel.getId())) {
					showToast("该频道已添加");
				} else {
					showToast("添加" + channel.getName());
					// The grid adapter is updated before the row is stored; if addChannel throws,
					// the error is only logged and the grid still shows the channel.
					mMyChannelsAdapter.insert(channel);
					try {
						channelDao.addChannel(channel);
					} catch (DbException e) {
						e.printStackTrace();
					}
					mGridView.setVisibility(View.VISIBLE);
					relInfo.setVisibility(View.GONE);
					loadData();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	private class OnClickDetail implements View.OnClickListener{
		
		/**
		 * 1 marks a tap from the saved-channel grid and 2 a tap from the all-channel list, as
		 * wired in init; any other value adds only the first crumb.
		 */
		private int from;
		public OnClickDetail(int from) {
			this.from = from;
		}
		
		@Override
		public void onClick(View v) {
			Channel channel = (Channel) v.getTag();
			// Crumbs are added to the tapped Channel itself. For a tap in the list this gives 精品
			// at level 1, 全部频道 at level 3 and the channel's category name at level 4.
			channel.addCrumb("精品", 1);
			if (from == 1) {
				channel.addCrumb("我的频道", 3);
			} else if (from == 2) {
				channel.addCrumb("全部频道", 3);
				channel.addCrumb(channel.getCategoryName(), 4);
			}
			OpenHandler.openLiveActivity(mContext, channel);
		}
	}
}
