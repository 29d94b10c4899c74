/*
 * Shows one channel's programme schedule for a given date in a list, with a grid of the user's
 * saved channels as the list footer. init() reads the fragment arguments, builds the adapter,
 * wires its row buttons to click handlers created on the owning LiveActivity, and adds the footer.
 * loadData() then fetches the schedule over HTTP, fills the adapter and schedules a delayed scroll
 * to the row that should be highlighted. setmActivity must be called before the view is created,
 * because init() builds the row handlers from mActivity. The saved-channel grid is reloaded from
 * the database whenever the fragment resumes or is shown or hidden.
 */
package com.torvevo.pandatv.ui.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.Channel;
import com.torvevo.pandatv.bean.Program;
import com.torvevo.pandatv.database.ChannelDao;
import com.torvevo.pandatv.ui.base.BaseFragment;
import com.torvevo.pandatv.ui.boutique.adapter.MyChannelsGridViewAdapter;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.live.adapter.LivePlaylistAdapter;

import java.util.List;

public class LivePlaylistFragment extends BaseFragment {
    @ViewInject(value = R.id.loading_layout)
    private RelativeLayout loadingLayout;
	
	@ViewInject(value = R.id.fragment_detail_listview)
	private ListView mListView;
	
	private int channelid;
	private String date = "";
	private String programid = "";//直播或回看节目id
	
	/**
	 * Set to 1 when programid is non-empty and 0 otherwise; init() replaces whatever the "isLive"
	 * argument held.
	 */
	private int isLiveFlag;
	
	private LiveActivity mActivity;
	private LivePlaylistAdapter mLiveTvAdapter;
	private Context mContext;
	
	private LayoutInflater inflater;
	
	private TextView channelEmpty;//更多频道为空
	private GridView channelGridView;//更多频道列表
	private ChannelDao channelDao;//更多频道
	
	/**
	 * Compared with position in loadData(): only when the two are equal and flagOther is set does
	 * a programid match from another channel select a row.
	 */
	private int currentTabPosition=-1;
	private int position=0;//所处第几个tab位置
	/**
	 * Tab index compared with position when isLiveFlag is 1.
	 */
	private static int CURRRENTTABPOINT=6;//直播tab所在位置
	/**
	 * Only its emptiness is checked: when it and programid are both non-empty, the row with that
	 * programme id is selected.
	 */
	private String programdatelook="";
	
	private boolean flagOther=false;//是否点其他频道跳转
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}
	
	public void setmActivity(LiveActivity mActivity) {
		this.mActivity = mActivity;
	}
	public LivePlaylistAdapter getmLiveTvAdapter() {
		return mLiveTvAdapter;
	}
	public void setmLiveTvAdapter(LivePlaylistAdapter mLiveTvAdapter) {
		this.mLiveTvAdapter = mLiveTvAdapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detail_programs, null);
		this.inflater=inflater;
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must run before init(), which uses mListView, and before loadData(), which
		// uses loadingLayout.
		ViewUtils.inject(this);
		init();
		loadData();
	}
	
	private void init(){
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			// Missing keys leave the ints at 0 and the strings null, so the checks below use
			// TextUtils.isEmpty rather than calling methods on these strings directly.
			channelid = mBundle.getInt("channelid");
			date = mBundle.getString("scheduleDate");
			isLiveFlag = mBundle.getInt("isLive");
			programid=mBundle.getString("programid");
			position=mBundle.getInt("position");
			currentTabPosition=mBundle.getInt("currentTabPosition");
			flagOther=mBundle.getBoolean("flagOther", false);
			programdatelook=mBundle.getString("programdatelook");
		}
		
		// The flag is derived rather than taken from the arguments: for example, a null or ""
		// programid gives 0 (highlight the playing row), and any id gives 1 (highlight that
		// programme).
		if(!TextUtils.isEmpty(programid)){
			isLiveFlag = 1;
		}else{
			isLiveFlag = 0;
		}
		
		channelDao = ChannelDao.getInstance(getActivity());
		
		mLiveTvAdapter = new LivePlaylistAdapter(mContext);
		mListView.setAdapter(mLiveTvAdapter);
		mLiveTvAdapter.setIsLiveFlag(isLiveFlag);	
		mLiveTvAdapter.setProgramid(programid);
		// These inner-class instances are created from mActivity, so it has to be set before this
		// point.
		mLiveTvAdapter.setOnClickLook(mActivity.new OnClickLook());
		mLiveTvAdapter.setOnClickPlaying(mActivity.new OnClickPlaying());
		mLiveTvAdapter.setOnClickReservation(mActivity.new OnClickReservation());
		
		View footerView = inflater.inflate(R.layout.program_list_footer, null);
		TextView channelManage = (TextView) footerView.findViewById(R.id.channel_manage);
		channelEmpty = (TextView) footerView.findViewById(R.id.empty_info);
		channelManage.setOnClickListener(new OnClickOpenChannelManage());
		channelGridView = (GridView) footerView.findViewById(R.id.gridview_my_channels);
		// The footer sits below the schedule rows, so the saved-channel grid appears after the
		// last programme.
		mListView.addFooterView(footerView);
		
		getMyChannelData();
	}
	
	class OnClickOpenChannelManage implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			OpenHandler.openMyChannelManageActivity(mContext);
		}
	}
	
	/* 加载播放单节目列表 */
 	private void loadData() {
		Api.getScheduleByChannelIdAndDate(channelid, date,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						loadingLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							loadingLayout.setVisibility(View.GONE);
							List<Program> programs = JsonParser.parserJsonScheduleAndDate(responseInfo.result);
							if(programs!=null){
								// Several of the checks below can match the same row or different
								// rows. Each match posts its own delayed selection, and with equal
								// delays they run in posting order, so the last match ends up
								// selected.
								for (int i=0;i<programs.size();i++) {//选中当前需要定位的节目
									Program p=programs.get(i);
									if(isLiveFlag==0){
										if(p.isPlaying()){
											setListProgramSelect(i);
										}
									}else {
										//选择回看时 判断所处tab是否为直播tab位置 且节目id相同
										if(position==CURRRENTTABPOINT && programid.equals(p.getProgramId())){
											setListProgramSelect(i);
										}
									}	
									//处理点其他频道跳转到的直播回看项需要选中
									if(currentTabPosition==position && flagOther){
										if(!TextUtils.isEmpty(programid) && programid.equals(p.getProgramId())){
											setListProgramSelect(i);
										}
									}
									//有回看日期时的选中处理
									if(!TextUtils.isEmpty(programid)){
										if(!TextUtils.isEmpty(programdatelook)){
											if(programid.equals(p.getProgramId())){
												setListProgramSelect(i);
											}
										}
									}
								}
							}

							// The rows are set after the selections were posted, and the 800 ms
							// delay gives the list time to lay out the new rows before one is
							// selected.
							mLiveTvAdapter.setList(programs);
							mLiveTvAdapter.notifyDataSetChanged();
						} catch (Exception ex) {
							ex.printStackTrace();
							showToast("获取节目单失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadingLayout.setVisibility(View.GONE);
						showToast("获取节目单失败");
					}
				});
	}

    private void setListProgramSelect(final int i){
        // requestFocusFromTouch lets the list take focus even in touch mode before the row is
        // checked and scrolled into view.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.requestFocusFromTouch();
                mListView.requestFocus();
                mListView.setItemChecked(i,true);
                mListView.setSelection(i);
            }
        },800);
    }
	
	private void getMyChannelData(){
		try {
			List<Channel> channels=null;
			
			channels=channelDao.getChannels();
			
			// A null or empty result shows the empty message, but the adapter still receives the
			// list, even when it is null.
			if(channels!=null&&!channels.isEmpty()){
				channelEmpty.setVisibility(View.GONE);
			}else {
				channelEmpty.setVisibility(View.VISIBLE);
			}
			
			MyChannelsGridViewAdapter adapter=new MyChannelsGridViewAdapter(mContext);
			adapter.setList(channels);
			channelGridView.setAdapter(adapter);
			channelGridView.setOnItemClickListener(onItemClickListener);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//更多频道列表项的点击事件
 	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid adapter's items are Channel objects; two crumbs with these labels and
			// numbers are added before the live screen is opened for the tapped channel.
			Channel channel=(Channel)parent.getItemAtPosition(position);
			channel.addCrumb("直播详情页", 1);
			channel.addCrumb("我的频道", 3);
			OpenHandler.openLiveActivity(mContext, channel);
		}
	
	};
	
	@Override
	public void onResume() {
		// Reloaded here and in onHiddenChanged, so changes made in the channel manager appear when
		// the user returns.
		getMyChannelData();
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		getMyChannelData();
	}
	
}
