/*
 * Hosts five fragments in a pager that changes page through bottom-bar taps, a start position
 * string in the launch intent, and restored state, with a user-center button over them. Tab
 * highlighting lives in lastView and lastTitle, the selected icon and title held disabled; a tap
 * records its pair in currentView and currentTitle, a shared block swaps the disabled pair, and
 * currentView is then cleared. The subscribe tab has only a title, so setSubCheckState draws it
 * instead of that pair. On create and each resume the stored user sets the avatar, and on create a
 * stored token is checked with the server, which clears the login if rejected.
 */
package com.torvevo.pandatv.ui.basic;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.torvevo.pandatv.bean.SharedUser;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.boutique.BoutiqueMainFragment;
import com.torvevo.pandatv.ui.event.EventFragment;
import com.torvevo.pandatv.ui.follow.FollowRefreshFragment;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.home.HomeFragment;
import com.torvevo.pandatv.ui.subscribe.SubScribeFragment;
import com.torvevo.pandatv.ui.user.MyCenterActivity;
import com.torvevo.pandatv.utils.JSONObject;
import com.torvevo.pandatv.view.DragImageView;
import com.torvevo.pandatv.view.MyViewPager;
import com.torvevo.update.TorvevoUpdateAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * The layout comes from the annotation and every field marked ViewInject is bound by
 * ViewUtils.inject in onCreate, so none of them may be touched before that call.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public static final String tab_home = "home";
	public static final String tab_boutique = "boutique";
	public static final String tab_follow = "follow";
	public static final String tab_subscribe = "subscribe";
	public static final String tab_activity = "activity";
	
	/**
	 * Static and rebound on every onCreate, so it refers to the button of the most recently
	 * created instance.
	 */
	@ViewInject(R.id.btn_user_center)
	public static DragImageView user_btn;
	/**
	 * lastView and lastTitle are the selected tab's icon and title; currentView and currentTitle
	 * carry a tapped tab into the swap block, and currentView is null between taps.
	 */
	private ImageView currentView, lastView;
	
	private TextView currentTitle, lastTitle;
	@ViewInject(R.id.pager)
	private MyViewPager pager;
	/**
	 * Kept equal to the pager position by onPageSelected.
	 */
	public int currentItem=0;
	private FragmentAdapter adapter;

	@ViewInject(R.id.iv_wx)
	private ImageView iv_wx;
	@ViewInject(R.id.tv_wx)
	private TextView tv_wx;
	@ViewInject(R.id.tv_txl)
	private TextView tv_txl;
	@ViewInject(R.id.iv_txl)
	private ImageView iv_txl;
	@ViewInject(R.id.tv_fx)
	private TextView tv_fx;
	@ViewInject(R.id.tv_w)
	private TextView tv_w;
	@ViewInject(R.id.iv_w)
	private ImageView iv_w;
	
	@ViewInject(R.id.tv_huodong)
	private TextView tv_huodong;

	@ViewInject(R.id.iv_huodong)
	private ImageView iv_huodong;
	private Resources res;
	
	public FragmentAdapter getAdapter(){
		return adapter;
	}
	
	/**
	 * Set in onCreate; getInstance returns it, or null before any instance has been created.
	 */
	public static MainActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		activity = this;
		user_btn.setOnClickListener(onClickUserCenterListener);
		pager.setOnPageChangeListener(onPageChangeListener);
		pager.setCanScroll(false);
		adapter = new FragmentAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		res = getResources();
		
		String posStr = getIntent().getStringExtra("POS_STR");
		
		
		// The empty check must come first: every string ends with an empty string, so an empty
		// posStr would otherwise match the first branch.
		if(TextUtils.isEmpty(posStr)){
			// Home is marked selected without setCurrentItem because the pager starts on page 0.
			if (lastTitle == null) {
				iv_wx.setEnabled(false);
				lastView = iv_wx;
				tv_wx.setEnabled(false);
				lastTitle = tv_wx;
			}
		}else{
			// 根据传入的位置字符串定位页面
			if("关注".endsWith(posStr)){
				// Each test asks whether the literal ends with posStr, so a value equal to the
				// literal, or a trailing part of it, selects that tab.
				user_btn.setVisibility(View.VISIBLE);
				pager.setCurrentItem(1, false);
				currentView = iv_txl;
				currentTitle = tv_txl;
			}else if("我的订阅".endsWith(posStr)){		
				user_btn.setVisibility(View.VISIBLE);
				pager.setCurrentItem(2, false);
				// currentView stays null here and lastView is still null, so the swap block below
				// is skipped and tv_fx remains the highlighted title.
				setSubCheckState(true);
			}else if("精品".endsWith(posStr)){
				user_btn.setVisibility(View.VISIBLE);
				pager.setCurrentItem(3, false);
				currentView = iv_w;
				currentTitle = tv_w;
			}else if("活动".endsWith(posStr)){
				user_btn.setVisibility(View.VISIBLE);
				pager.setCurrentItem(4, false);
				currentView = iv_huodong;
				currentTitle = tv_huodong;
			}else{
				// Any other non-empty value falls back to the home page.
				if (lastTitle == null) {
					iv_wx.setEnabled(false);
					lastView = iv_wx;
					tv_wx.setEnabled(false);
					lastTitle = tv_wx;
				}
				// On home the user button shows only while HomeFragment reports its title as
				// hidden.
				if(!HomeFragment.mIsTitleHide){
					
					user_btn.setVisibility(View.GONE);
				}else{
					user_btn.setVisibility(View.VISIBLE);
				}
				pager.setCurrentItem(0, false);
				currentView = iv_wx;
				currentTitle = tv_wx;
			}
			// Same swap as at the end of onClick, except that lastView is still null on entry
			// unless the fallback branch set it.
			if (lastView != currentView) {
				if (currentView != null) {
					setSubCheckState(false);
				}
				if (lastView != null) {
					lastView.setEnabled(true);
					lastTitle.setEnabled(true);
				}
				lastView = currentView;
				lastTitle = currentTitle;
				if (lastView != null) {
					lastView.setEnabled(false);
					lastTitle.setEnabled(false);
				}
				currentView = null;
			}
		}
		// Runs after the tab setup so the avatar is drawn into the already bound user_btn.
		initUserData();
		TorvevoUpdateAgent.update(this);
		initPush();
		
		memberLoginByToken();
	}
	
	public static MainActivity getInstance(){
		if(null != activity){
			return activity;
		}else{
			return null;
		}
	}
	
	private View.OnClickListener onClickUserCenterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TrackEventHandler.trackEvent("用户中心", "", "熊猫眼", context);
				Intent intent = new Intent(MainActivity.this, MyCenterActivity.class);
				startActivity(intent);
		}
	};

	// 初始化推送服务
	private void initPush(){
		ConfigKeep config = new ConfigKeep(MainActivity.this);		
		boolean isAllow = config.isAllowPush(true);
		if(isAllow){
			JPushInterface.resumePush(getApplicationContext());
		}else{
			JPushInterface.stopPush(getApplicationContext());
		}
	}
	
	private void initUserData(){
		SharedUser shareUser = new SharedUser(this);
		final User user = shareUser.readUserInfo();
		
		if(null != user){
			// Only a stored user with a positive id is put into state 1; a null user or a
			// non-positive id is left as is before the avatar is drawn.
			if(user.getUserId() > 0 ){
				user.setCurrentState(1);
			}
		}
		initUserPhoto();
	}
	
	/**
	 * 初始化用户头像
	 */
	public void initUserPhoto(){
		// Reads User.getInstance rather than the stored copy. A positive id with a photo address
		// loads that photo with optionsPhoto; any other case passes an empty address with
		// optionsMovePhoto so those options decide what the button shows; a null instance leaves
		// the button unchanged.
		User user = User.getInstance();
		if(user != null){
			if(user.getUserId() > 0){
				user.setCurrentState(1);
				if(!TextUtils.isEmpty(user.getPhotoUrl())){
					imageLoader.displayImage(user.getPhotoUrl(), user_btn, optionsPhoto);
				}else{
					imageLoader.displayImage("", user_btn, optionsMovePhoto);
				}
			}else{
				imageLoader.displayImage("", user_btn, optionsMovePhoto);
			}
		}
	}
	
	private void memberLoginByToken(){
		final SharedUser shareUser = new SharedUser(this);
		final User user = shareUser.readUserInfo();
		if(null != user){
			String token = user.getToken();
			if(!TextUtils.isEmpty(token)){
				// A network failure keeps the stored login; only a parsed reply whose suc is not 1
				// logs out, and any exception while parsing is printed and also keeps it.
				Api.memberLoginByToken(token, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> respInfo) {
						try {
							String data = respInfo.result;
							JSONObject json = new JSONObject(data);
							int suc = json.getInt("suc");
							if(suc != 1){
								// User and stored data are cleared before both avatars are
								// refreshed, so the refresh reads the cleared data.
								user.logout();
								user.clear();
								shareUser.clearUserInfo();
								initUserPhoto();
								if(HomeFragment.getInstance() != null){
									HomeFragment.getInstance().initUserPhoto();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	   @Override
	   @OnClick({R.id.ll_bottom_xmy, R.id.ll_bottom_gz, R.id.ll_bottom_dy, R.id.ll_bottom_w, R.id.ll_bottom_hd})
	   public void onClick(View v) {
	        // Each case switches page without animation, sets the user button, records the tapped
	        // pair and sends a navigation tracking event; the subscribe case records no pair.
	        switch (v.getId()) {
	        case R.id.ll_bottom_xmy:
	        	if(!HomeFragment.mIsTitleHide){
	    			user_btn.setVisibility(View.GONE);
	    		}else{
	    			user_btn.setVisibility(View.VISIBLE);
	    		}
	    		pager.setCurrentItem(0, false);
	    		currentView = iv_wx;
	    		currentTitle = tv_wx;
	    		TrackEventHandler.trackEvent("熊猫眼", "", "导航", this);
	    		break;
	        case R.id.ll_bottom_gz:
	        	user_btn.setVisibility(View.VISIBLE);
	    		pager.setCurrentItem(1, false);
	    		currentView = iv_txl;
	    		currentTitle = tv_txl;
	    		TrackEventHandler.trackEvent("关注", "", "导航", this);
	            break;
	        case R.id.ll_bottom_dy:
	        	user_btn.setVisibility(View.VISIBLE);
	    		pager.setCurrentItem(2, false);
	    		setSubCheckState(true);
	    		TrackEventHandler.trackEvent("我的订阅", "", "导航", this);
	            break;
	        case R.id.ll_bottom_w:
	        	user_btn.setVisibility(View.VISIBLE);
	    		pager.setCurrentItem(3, false);
	    		currentView = iv_w;
	    		currentTitle = tv_w;
	    		TrackEventHandler.trackEvent("精品", "", "导航", this);
	            break;
	        case R.id.ll_bottom_hd:
	        	user_btn.setVisibility(View.VISIBLE);
	    		pager.setCurrentItem(4, false);
	    		currentView = iv_huodong;
	    		currentTitle = tv_huodong;
	    		TrackEventHandler.trackEvent("活动", "", "导航", this);
	            break;
	        }
	        // From home to follow: setSubCheckState(false) resets tv_fx, iv_wx and tv_wx are
	        // enabled, and iv_txl and tv_txl become the disabled pair. From home to subscribe:
	        // currentView is null, so tv_fx keeps its selected look, the home pair is enabled and
	        // lastView becomes null.
	        if (lastView != currentView) {
				if (currentView != null) {
					setSubCheckState(false);
				}
				if (lastView != null) {
					lastView.setEnabled(true);
					lastTitle.setEnabled(true);
				}
				lastView = currentView;
				lastTitle = currentTitle;
				if (lastView != null) {
					lastView.setEnabled(false);
					lastTitle.setEnabled(false);
				}
			}
			// Reset even when the tab was already current, so a following subscribe tap is not
			// taken for that tab again.
			currentView = null;
		}
	   
	   /**
	    * True gives tv_fx the selected look (disabled, white) and re-enables lastView's icon;
	    * false restores the home_bottom_title colour and enables it. Only the title changes
	    * because the subscribe tab has no icon field.
	    */
	   private void setSubCheckState(boolean isCheck){
		   if(isCheck){
			   tv_fx.setEnabled(false);
			   tv_fx.setTextColor(res.getColor(R.color.white));
			   if(lastView != null){
				   lastView.setEnabled(true);
			   }
			}else{
				tv_fx.setTextColor(res.getColor(R.color.home_bottom_title));
				tv_fx.setEnabled(true);
			}
	   }
	   
	/**
	 * Builds a new fragment per position in tab order: home, follow, subscribe, boutique, event.
	 */
	private class FragmentAdapter extends FragmentStatePagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			if(position == 0){
				return new HomeFragment();
			}else if(position == 1){
				return new FollowRefreshFragment();
			}else if(position == 2){
				return new SubScribeFragment();
			}else if(position == 3){
				return new BoutiqueMainFragment();
			}else if(position == 4){
				return new EventFragment();
			}
			// Positions outside 0 to 4 return null; the pager asks only for positions below
			// getCount.
			return null;
		}

		@Override
		public int getCount() {
			return 5;
		}

		/**
		 * The base method is not called, so fragments leaving the pager's range are neither
		 * removed from the FragmentManager nor have their state saved by the adapter.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
		}

		@Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
		initUserData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "主页");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the shown page under currentItem for onRestoreInstanceState.
		if(pager != null){
			int pos = pager.getCurrentItem();
			outState.putInt("currentItem", pos);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// getInt yields 0 when the key is absent, so a missing value restores the home page.
		int pos = savedInstanceState.getInt("currentItem");
		if(pager != null){
			pager.setCurrentItem(pos);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press always shows the hint since the clock is far past 2000 ms. Pressed
			// at t and again at t+1500, the gap of 1500 is not above 2000 and the activity
			// finishes; at t+2500 the hint shows again and the window restarts.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast("再按一次退出");
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
