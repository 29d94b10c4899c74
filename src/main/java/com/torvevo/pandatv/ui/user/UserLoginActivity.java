/*
 * Handles phone-and-password login and a web login, saves the logged-in user, and returns
 * RESULT_OK to whichever screen started this one. Password login checks the input locally, posts
 * it to Api.memberLogin, parses the reply with JsonParser.memberLogin, and passes the user to
 * onLoginSuccess when the result code is 1. The registration and forgot-password screens are
 * started for a result, and each can hand back a phone number that is filled into the phone field.
 * The web login hands back a "usessionid", which is swapped for a user by a second request. The
 * first web login for a given user id also opens UserInfoActivity, tracked by a preferences flag.
 */
package com.torvevo.pandatv.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.SharedUser;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.database.MyMessgaeDao;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.basic.MainActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.home.HomeFragment;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录
 * */
@ContentView(R.layout.activity_login)
public class UserLoginActivity extends BaseActivity {
	/**
	 * Views are filled by ViewUtils.inject in onCreate, and onClick tells buttons apart by
	 * comparing the clicked view against these references.
	 */
	@ViewInject(R.id.user_back_btn)
	private ImageView login_back;
	@ViewInject(R.id.login_phone_num)
	private EditText login_tel;
	@ViewInject(R.id.login_edit_password)
	private EditText login_pwd;
	@ViewInject(R.id.yilife_login)
	private TextView yilife_login; 
	@ViewInject(R.id.forget_password_btn)
	private TextView forget_pwd;
	@ViewInject(R.id.qq_login)
	private TextView qq_login;
	@ViewInject(R.id.weixin_login)
	private TextView weixin_login;
	@ViewInject(R.id.register_btn)
	private TextView register_btn;
	@ViewInject(R.id.login_text_btn)
	private TextView login;
	private SharedUser shareUser;
	private ConfigKeep keep;
	private MyMessgaeDao mesDao;
	/**
	 * Read from the message DAO for the typed phone number and sent with the login request.
	 */
	private String lastNoticeTime;
	/**
	 * Request codes for startActivityForResult and openWeb; onActivityResult switches on them to
	 * decide how to read the returned intent.
	 */
	public final static int USER_REGISTER = 1;
	public final static int USER_FORGETPSD = 2;
	public final static int USER_LIFE_LOGIN = 3;
	private String usessionid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any injected field is used, because the view fields stay null until
		// injection.
		ViewUtils.inject(this);
		keep = new ConfigKeep(this);
		shareUser = new SharedUser(this);
		mesDao = new MyMessgaeDao(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计Activity
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计Activity
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "用户登录");
	}

	/**
	 * Only the ids listed here reach this method, and the branch is chosen by which view reference
	 * was clicked.
	 */
	@OnClick({R.id.user_back_btn, R.id.yilife_login, R.id.forget_password_btn, R.id.login_text_btn, R.id.weixin_login, R.id.qq_login, R.id.register_btn})
	public void onClick(View v) {
		if (v == login_back) {
			finish();
		}else if(v == forget_pwd){
			Intent intent = new Intent(this,ForgetPsdActivity.class);
			startActivityForResult(intent, USER_FORGETPSD);
		}else if(v == yilife_login){
			// Opens the web login page under request code USER_LIFE_LOGIN, so its result carries a
			// "usessionid" handled in onActivityResult.
			OpenHandler.openWeb(this, "https://ac.login.example/user/toLogin?backUrl=aHR0cDovL2JlaWppbmcud3hjcy5jbg==", USER_LIFE_LOGIN);
		}else if(v == qq_login || v == weixin_login){
			// QQ、微信登录无操作
		}else if(v == register_btn){
			TrackEventHandler.trackEvent("立即注册", "", "用户注册", this);
			Intent intent = new Intent(this,UserRegisterActivity.class);
			startActivityForResult(intent, USER_REGISTER);
		}else if(v == login){
			login();
		}
	}

	private void login() {
		String telephone = login_tel.getEditableText().toString();
		String psd = login_pwd.getEditableText().toString();
		// The lookup runs before validation, so it also runs for an empty or malformed phone
		// number.
		lastNoticeTime = mesDao.queryByPhone(telephone);
		// Checks run in order: phone empty, phone format, password empty. The first failing check
		// shows a toast and no request is sent.
		if(TextUtils.isEmpty(telephone)){
			showToast("手机号不能为空");
		}else if(!Utils.isValidPhone(telephone)){
			showToast("手机号不符合要求");
		}else if(TextUtils.isEmpty(psd)){
			showToast("密码不能为空");
		}else{
			Api.memberLogin(telephone, psd, lastNoticeTime, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					showDialog("正在登录,请稍候...");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Parsing or handling errors land in the catch, which shows "登录失败". The dialog
					// has already been dismissed at that point.
					try {
						dismissDialog();
						String json = responseInfo.result;
						User user = JsonParser.memberLogin(json);
						initUserinfo(user);
					} catch (Exception e) {
						e.printStackTrace();
						showToast("登录失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dismissDialog();
					showToast("登录失败");
				}
			});
		}
	}
	
	private void initUserinfo(User user){
		if(user != null){
			Result r = user.getResult();
			// A result code of 1 means success; any other code shows only the server's message and
			// keeps this screen open.
			if(r.getResult() == 1){
				TrackEventHandler.trackEvent("手机号登录 ", "", "用户登录", context);
				showToast(r.getMessage());
				onLoginSuccess(user);
			}else{
				showToast(r.getMessage());
			}
		}else{
			showToast("登录失败");
		}
	}
	
	//登录成功
	private void onLoginSuccess(User user) {
		// The state is set before writeUserInfo so the saved record already shows the user as
		// logged in.
		user.setCurrentState(1);
		initUserBtn(user);
		shareUser.writeUserInfo(user);
		Intent intent = getIntent();
		// The launching intent is returned with RESULT_OK so the caller knows a login happened.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Refreshes the avatar on the main screen and the home fragment through their static
	 * instances, skipping whichever does not currently exist.
	 */
	private void initUserBtn(User user) {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().initUserPhoto();
		}
		if (HomeFragment.getInstance() != null) {
			HomeFragment.getInstance().initUserPhoto();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored for every request code.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// Registration and forgot-password both return the phone number under "telephone",
			// which prefills the login field.
			case USER_REGISTER:
				String uname = data.getStringExtra("telephone");
				login_tel.setText(uname);
				break;
				
			case USER_FORGETPSD:
				String uname1 = data.getStringExtra("telephone");
				login_tel.setText(uname1);
				break;
				
			case USER_LIFE_LOGIN:
				usessionid = data.getStringExtra("usessionid");
				Api.getUserByUsessionIdServlet(usessionid, "", new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						User user = JsonParser.memberLogin(json);
						if(user != null){
							Result r = user.getResult();
							if(r.getResult() == 1){
								showToast(r.getMessage());
								initUserBtn(user);
								user.setCurrentState(1);
								shareUser.writeUserInfo(user);
								// The "user_<id>" flag is false on the first web login for that
								// id, which opens UserInfoActivity with top_type 1. The flag is
								// then set to true, so later logins skip that screen.
								boolean isLogined = keep.preferences.getBoolean("user_"+user.getUserId(), false);
								if(!isLogined){
									Intent intent = new Intent(UserLoginActivity.this, UserInfoActivity.class);
									intent.putExtra("top_type", 1);
									startActivity(intent);
								}
								SharedPreferences.Editor edit = keep.preferences.edit();
								edit.putBoolean("user_"+user.getUserId(), true);
								// commit writes synchronously, so the flag is saved before the
								// activity finishes.
								edit.commit();
								// The login screen finishes even when UserInfoActivity has just
								// been started, so that screen opens on top of the caller.
								setResult(RESULT_OK, getIntent());
								finish();
							}else{
								showToast(r.getMessage());
							}
						}else{
							showToast("登录失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("登录失败"+msg);
					}
				});
				break;

			default:
				break;
			}
		}
	}
}
