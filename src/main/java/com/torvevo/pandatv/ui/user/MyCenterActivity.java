/*
 * An Android user-centre screen that rebuilds its content on every resume. Recent watch history
 * (first two entries) and the offline download list always come from local storage. A
 * login-dependent section reads the User singleton and, when logged in, shows the profile, fetches
 * notices from the server into the local message database to drive an unread badge, and fetches
 * favourites (first two). Screens started for a result come back through onActivityResult, which
 * re-runs the login-state refresh or stores the read-message flag. Clicks either open other
 * screens directly or send a logged-out user to login first.
 */
package com.torvevo.pandatv.ui.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.bean.History;
import com.torvevo.pandatv.bean.Page;
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.database.HistoryDao;
import com.torvevo.pandatv.database.MyMessgaeDao;
import com.torvevo.pandatv.download.DownloadInfo;
import com.torvevo.pandatv.download.DownloadManager;
import com.torvevo.pandatv.download.DownloadService;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.collect.MyCollectActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.history.HistoryActivity;
import com.torvevo.pandatv.ui.offline.OfflineActivity;
import com.torvevo.pandatv.ui.privilege.PrivilegeActivity;
import com.torvevo.pandatv.ui.subscribe.MyPrefectureActivity;
import com.torvevo.pandatv.ui.ticket.TicketActivity;
import com.torvevo.pandatv.ui.user.adapter.CacheListAdapter;
import com.torvevo.pandatv.ui.user.adapter.HistoryListAdapter;
import com.torvevo.pandatv.ui.user.adapter.MycenterAdapter;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.UserConfigKeeper;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.MyListView;
import com.torvevo.pandatv.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_user_center)
public class MyCenterActivity extends BaseActivity implements ImageLoaderInterface, View.OnClickListener{
	private ConfigKeep keep;
	/**
	 * Request codes shared by startActivityForResult calls and the switch in onActivityResult, so
	 * each value must stay distinct.
	 */
	public static final int USER_LOGIN = 1;
	public static final int USER_UPDATEINFO = 2;
	public static final int USER_HSH_LOGIN = 3;
	public static final int USER_MESSAGE = 4;
	@ViewInject(R.id.loading_layout)
	private RelativeLayout progress;
	private Context mContext;
	@ViewInject(R.id.user_photo)
	private RoundImageView user_photo;
	@ViewInject(R.id.top_view)
	private TextView topView;
	@ViewInject(R.id.user_name)
	private TextView user_name;
	@ViewInject(R.id.login_layout)
	private LinearLayout login_layout;
	@ViewInject(R.id.logined_layout)
	private LinearLayout logined_layout;
	@ViewInject(R.id.user_tequan)
	private View user_tequan;
	@ViewInject(R.id.feedback_btn)
	private TextView feedback_btn;
	@ViewInject(R.id.vip_user_photo_bg)
	private ImageView vipUserPhotoBg;
	@ViewInject(R.id.un_readcount)
	private TextView un_readcount;

	@ViewInject(R.id.history_user_listview)
	private MyListView historyListView;
	private HistoryListAdapter hisAdapter;
	
	@ViewInject(R.id.cache_user_listview)
	private MyListView cacheListView;
	private CacheListAdapter cacAdapter;
	
	@ViewInject(R.id.collect_user_listview)
	private MyListView collectListView;
	private MycenterAdapter colAdapter;
	
	
	private User user;
	/**
	 * The same Page instance is sent on every favourites request; nothing here advances it.
	 */
	private Page page = new Page();
	private ArrayList<Content> collectList;
	/**
	 * Full history from HistoryDao; only the first two entries reach the adapter.
	 */
	private List<History> hiostoryList;	
	private List<DownloadInfo> cacheList;
	private DownloadManager downManager;	
	private HistoryDao hisDao;	
	/**
	 * Notices already stored for the current member, used only to build the id list sent with the
	 * notice request.
	 */
	private List<Content>  mList;
	private MyMessgaeDao messgaeDao;	
	private UserConfigKeeper userConfigKeeper;
	/**
	 * isHandmessage mirrors the read-message flag kept in ConfigKeep; it is loaded in initView and
	 * set to true after a USER_MESSAGE or USER_HSH_LOGIN result.
	 */
	private String memberphone;	public boolean isHandmessage;	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Inflates the @ContentView layout and fills the @ViewInject fields; it must run before
		// initView, which uses those views.
		ViewUtils.inject(this);
		initView();
	}
	
	@Override
	public void onResume()	{
		super.onResume();	
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
		// History and cache are local and load whatever the login state; initUserState comes last
		// because it may start network requests.
		getHistoryList();
		getCacheList();
		initUserState();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "用户中心");
	}
	
	private void initView(){
		keep = new ConfigKeep(this);
		isHandmessage = keep.isReadMess(false);
		mContext = this;
		topView.setFocusable(true);
		topView.setFocusableInTouchMode(true);
		topView.requestFocus();
		
		user = User.getInstance();		
		// Start in the logged-out layout; initUserState in onResume switches it once the real
		// state is known.
		login_layout.setVisibility(View.VISIBLE);
		logined_layout.setVisibility(View.GONE);
		cacAdapter = new CacheListAdapter(mContext);
		colAdapter = new MycenterAdapter(mContext);
		hisAdapter = new HistoryListAdapter(mContext);
		
		historyListView.setAdapter(hisAdapter);
		cacheListView.setAdapter(cacAdapter);
		collectListView.setAdapter(colAdapter);
		collectListView.setOnItemClickListener(new MyCollectListener());
		historyListView.setOnItemClickListener(new HistoryListener());
		cacheListView.setOnItemClickListener(new CacheListener());
		
		messgaeDao = new MyMessgaeDao(mContext);
		hisDao = new HistoryDao(mContext);
		// The manager comes from DownloadService with the application context, so it is not tied
		// to this activity.
		downManager = DownloadService.getDownloadManager(getApplicationContext());
	}
	
	/**
	 * Sends the member id, the stored last query time and the ids of locally held notices, then
	 * merges the returned notices into the database and recounts unread ones for the badge.
	 */
	private void getUserMessage(){
		// A logged-out user gets no request; initUserState only calls this when logged in anyway.
		if (!user.isLogined()) {
			return;
		}
		try {
			userConfigKeeper = new UserConfigKeeper(this, user.getUserId());
			String noticeIds = "";
			progress.setVisibility(View.VISIBLE);
			final int memberId = user.getUserId();
			memberphone = user.getPhone();
			mList = messgaeDao.queryByListByUserId(memberId);
			// Example: stored notices with ids 5, 9 and 12 build "5,9,12,", and the trailing comma
			// is cut below to give "5,9,12"; with no stored notices the string stays empty and the
			// cut is skipped.
			if(Utils.NonNull(mList)){
				for (int i = 0; i < mList.size(); i++) {
					String strnoticeIds = mList.get(i).getId() + ",";
					noticeIds = noticeIds + strnoticeIds;
				}
			}
			if (!TextUtils.isEmpty(noticeIds)) {
				noticeIds = noticeIds.substring(0, noticeIds.length() - 1);
			}
			Api.listNotice(memberId, userConfigKeeper.getUserMsgLastQueryTime(), noticeIds, new RequestCallBack<String>() {							
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {							
						// The query time is saved before the status is checked, so a reply with
						// status "2" or any other value still moves the last query time forward.
						userConfigKeeper.saveUserMsgLastQueryTime(Utils.getDateOfMMNow());
						progress.setVisibility(View.GONE);
						String string = responseInfo.result;
						// The status comes from the same response body through the generic result
						// parser, and the notice list is parsed from it separately.
						Result result = JsonParser.memberRegister(string);
						List<Content> mListJson = JsonParser.listNotice(string, memberId, memberphone, Utils.getDateOfMMNow());
						if (result.getStatus().equals("1")) {
							for (int i = 0; i < mListJson.size(); i++) {
								Content content = mListJson.get(i);
								 // Upsert keyed by notice id and member id: an existing row is
								 // updated, otherwise a new one is inserted; a non-numeric id
								 // throws inside Integer.valueOf, the outer catch logs it, and the
								 // remaining notices are skipped.
								 if(messgaeDao.getCount(Integer.valueOf(content.getId()), Integer.valueOf(memberId))>0L){
									 messgaeDao.updatecontent(mListJson.get(i), memberId);
								 }else{
									 messgaeDao.insert(mListJson.get(i));
								 }
							}
							// The badge counts every unviewed notice stored for this member after
							// the merge, not just the ones in this reply.
							int count  = (int) messgaeDao.getUn_lookCount(memberId);
							if(count > 0){
								un_readcount.setVisibility(View.VISIBLE);
								un_readcount.setText(count + "");
							}else{
								un_readcount.setVisibility(View.GONE);
							}
						} else if (result.getStatus().equals("2")) {//重新登陆
							OpenHandler.OpenAgainLoginDialog(MyCenterActivity.this);
						} else {
							showToast("获得失败");
						}						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Hides the spinner shown before the request so a network failure does not
					// leave it on screen.
					progress.setVisibility(View.GONE);
					showToast("消息刷新失败");
				}
				
			});
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Fetches the member's favourites and shows at most the first two, e.g. five results display
	 * items 0 and 1.
	 */
	private void getMyCollect(){
		Api.listContentCollectionByMemberId(page, new RequestCallBack<String>() {							
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
				String json = responseInfo.result;
				collectList = JsonParser.listContentCollectionByMemberId(json);
				// A null parse result leaves the adapter showing what it had before.
				if(collectList != null){
					// Cleared and redrawn before the new list is set, so a shorter result cannot
					// leave stale rows behind.
					colAdapter.clearList();
					colAdapter.notifyDataSetChanged();
					if(collectList.size()<=2){
						colAdapter.setList(collectList);
					}else{
						ArrayList<Content> showList = new ArrayList<Content>();
						for(int i=0;i<2;i++){
							showList.add(collectList.get(i));
						}
						colAdapter.setList(showList);
					}					
					colAdapter.notifyDataSetChanged();
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the collectList field is reset; the adapter keeps its current items, and
				// the notify just redraws them.
				collectList = new ArrayList<Content>();	
				colAdapter.notifyDataSetChanged();				
			}
			
		});	
	}
	
	private void getHistoryList(){
		try{
		// Cleared first, so if the DAO returns null the list stays empty rather than showing the
		// previous history.
		hisAdapter.clearList();
		hiostoryList = hisDao.getHistories();
		if(hiostoryList != null){
			if (hiostoryList.size() <= 2) {
				hisAdapter.setHistories(hiostoryList);
			} else {
				List<History> showList = new ArrayList<History>();
				for (int i = 0; i < 2; i++) {
					showList.add(hiostoryList.get(i));
				}
				hisAdapter.setHistories(showList);
			}
			hisAdapter.notifyDataSetChanged();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike history and favourites, every entry from getTempDownloadInfoList is shown with no
	 * cap.
	 */
	private void getCacheList(){
		try{
			cacAdapter.clearList();
			cacheList = downManager.getTempDownloadInfoList();
			if(cacheList != null){
				cacAdapter.setList(cacheList);
				cacAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Logged in: shows the profile layout, loads profile, notices and favourites, and shows the
	 * privilege views only for charge users. Logged out: empties favourites, hides the badge,
	 * resets the photo view and switches back to the login layout.
	 */
	public void initUserState() {
		if (user.isLogined()) {
			login_layout.setVisibility(View.GONE);
			logined_layout.setVisibility(View.VISIBLE);
			initUserInfo();
			getUserMessage();
			getMyCollect();
			if (user.isChargeUser()) {
				user_tequan.setVisibility(View.VISIBLE);
				vipUserPhotoBg.setVisibility(View.VISIBLE);
			} else {
				user_tequan.setVisibility(View.GONE);
				vipUserPhotoBg.setVisibility(View.GONE);
			}			
		} else {
			colAdapter.clearList();
			colAdapter.notifyDataSetChanged();
			un_readcount.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			logined_layout.setVisibility(View.GONE);
			imageLoader.displayImage("", user_photo, optionsPhoto);
			vipUserPhotoBg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The photo is only loaded when a URL is present; otherwise the view keeps whatever it last
	 * displayed.
	 */
	private void initUserInfo() {
		feedback_btn.setVisibility(View.VISIBLE);
		user_name.setText(user.getUsernikename());
		if(!TextUtils.isEmpty(user.getPhotoUrl())){
			imageLoader.displayImage(user.getPhotoUrl(), user_photo, optionsPhoto, new AnimateFirstDisplayListener());
		}
	}	
	
	@OnClick(R.id.btn_back)
	public void onClickBack(View v){
		finish();
	}

	@OnClick({R.id.history_btn,R.id.cache_btn,R.id.vip_btn,R.id.collect_btn,R.id.mysetting_btn,
		R.id.alarm_btn,R.id.user_photo,R.id.login_btn,R.id.user_name,R.id.feedback_btn,R.id.info_btn,
		R.id.history_all_item_btn,R.id.cache_all_item_btn,R.id.collect_all_item_btn,R.id.subscription_btn,R.id.ticket_btn})
	public void onClick(View view) {
		// Bound through the @OnClick id list. Most entry buttons log a tracking event under the
		// user-centre label before navigating; the message and ticket entries send a logged-out
		// user to login for a result, so a successful login refreshes this screen.
		Intent intent;
		switch (view.getId()) {
		case R.id.user_photo:
			intentUserInfo();
			break;
		case R.id.mysetting_btn:
			SettingDialog dialog = new SettingDialog(this);
			dialog.setActivity(this);
			// The dismiss listener does nothing, so closing the settings dialog triggers no
			// refresh here.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {							
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
				}
			});
			dialog.show();
			break;
		case R.id.login_btn:		
			intent = new Intent(mContext,UserLoginActivity.class);
			startActivityForResult(intent, MyCenterActivity.USER_LOGIN);
			break;
		case R.id.user_name:
			intentUserInfo();
			break;
		case R.id.feedback_btn:
			intent = new Intent(mContext, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.cache_btn:
			TrackEventHandler.trackEvent("缓存", "", "用户中心",context);
			intent = new Intent(mContext, OfflineActivity.class);			
			startActivity(intent);
			break;
		case R.id.history_btn:
			TrackEventHandler.trackEvent("历史", "", "用户中心",context);
			intent = new Intent(mContext, HistoryActivity.class);			
			startActivity(intent);
			break;
		case R.id.collect_btn:
			TrackEventHandler.trackEvent("收藏", "", "用户中心",context);
			intent = new Intent(mContext, MyCollectActivity.class);			
			startActivity(intent);
			break;
		case R.id.alarm_btn:
			TrackEventHandler.trackEvent("提醒", "", "用户中心",context);			intent = new Intent(mContext, ReservationActivity.class);			
			startActivity(intent);			
			break;
		case R.id.subscription_btn:
			TrackEventHandler.trackEvent("订阅", "", "用户中心",context);
			intent = new Intent(mContext, MyPrefectureActivity.class);			
			startActivity(intent);
			break;
		case R.id.info_btn:
			TrackEventHandler.trackEvent("消息", "", "用户中心",context);			
			// Opening the message list for a result lets an OK return set the read-message flag in
			// onActivityResult.
			if(user.isLogined()){
				intent = new Intent(mContext,MessageListActivity.class);
				startActivityForResult(intent, USER_MESSAGE);
			}else{
				intent = new Intent(mContext,UserLoginActivity.class);
				startActivityForResult(intent, USER_LOGIN);
			}

			break;
		case R.id.vip_btn:
			TrackEventHandler.trackEvent("熊猫特权", "", "用户中心",context);
			intent = new Intent(mContext, PrivilegeActivity.class);			
			startActivity(intent);
			break;
		case R.id.ticket_btn:
			TrackEventHandler.trackEvent("影券", "", "用户中心",context);
			if (user.isLogined()) {
				intent = new Intent(mContext, TicketActivity.class);			
				startActivity(intent);
            } else {
            	intent = new Intent(mContext,UserLoginActivity.class);
				startActivityForResult(intent, USER_LOGIN);
            }
			break;
		case R.id.history_all_item_btn:
			intent = new Intent(mContext, HistoryActivity.class);			
			startActivity(intent);
			break;
		case R.id.cache_all_item_btn:
			intent = new Intent(mContext, OfflineActivity.class);			
			startActivity(intent);
			break;
		case R.id.collect_all_item_btn:
			intent = new Intent(mContext, MyCollectActivity.class);			
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Re-reads the singleton before checking, so a login made elsewhere is seen; logged-in users
	 * edit their profile, and others are sent to login.
	 */
	private void intentUserInfo(){
		user = User.getInstance();
		if (user.isLogined()) {
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			startActivityForResult(intent, USER_UPDATEINFO);
		} else {
			Intent intent = new Intent(mContext,UserLoginActivity.class);
			startActivityForResult(intent, USER_LOGIN);
		}
	}

	
	/**
	 * Only RESULT_OK returns are handled; Android then calls onResume, which runs initUserState
	 * again whatever the result.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);               
    	if (resultCode == RESULT_OK){
    		switch(requestCode){
    		case MyCenterActivity.USER_LOGIN:    			
    			// initUserState sets these layouts again from the real login state, so these two
    			// lines only show the logged-in layout early.
    			login_layout.setVisibility(View.GONE);
    			logined_layout.setVisibility(View.VISIBLE);
    			initUserState();
    			break;
    		case MyCenterActivity.USER_UPDATEINFO:
    			initUserState();
    			break;
    		case MyCenterActivity.USER_HSH_LOGIN:
    			// The returned areacode extra is shown as a toast before the read-message flag is
    			// stored.
    			String areacode = data.getStringExtra("areacode");
    			showToast(areacode);
    			isHandmessage = true; keep.setReadMes(isHandmessage);
    			break;
    		case MyCenterActivity.USER_MESSAGE:
    			isHandmessage = true; keep.setReadMes(isHandmessage);
    			break;
    		}
    	}
    	
    }	
	
	/**
	 * Opens a history item from the row under the tap through OpenHandler.openVodHistory.
	 */
	class HistoryListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			History history = (History) parent.getItemAtPosition(position);
			OpenHandler.openVodHistory(context, history);
		}		
	}
	
	class MyCollectListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Content content = (Content) parent.getItemAtPosition(position);
			// Adds a breadcrumb to the tapped content before opening it, presumably so the player
			// screen can show where it was opened from.
			content.addCrumb("我的收藏", 1);
			OpenHandler.openVodActivity(MyCenterActivity.this, content);
		}
		
	}
	
	class CacheListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DownloadInfo downloadInfo = (DownloadInfo) parent.getItemAtPosition(position);
			// A completed download plays from its saved file path; an unfinished one opens the
			// offline screen with type 1 instead.
			if(downloadInfo.isComplete()){
				OpenHandler.openVideoPlayerActivity(MyCenterActivity.this, downloadInfo.getFullTitle(), downloadInfo.getFileSavePath());
				
			}else{
				Intent intent = new Intent(mContext, OfflineActivity.class);		
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		}
		
	}
	
}
