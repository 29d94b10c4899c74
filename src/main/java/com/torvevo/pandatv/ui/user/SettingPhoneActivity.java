/*
 * Binds a phone number and password to the signed-in user in two on-screen steps. The first page
 * checks the typed phone and password, then shows the second page. That page starts a
 * once-a-second countdown on the send-code button and requests an SMS code. When the send
 * succeeds, a second request fetches how many minutes the code stays valid and stamps a start
 * time. On completion the elapsed time is checked against that window before phone, password and
 * code are sent, and a success hands the phone back to the caller through the result intent.
 */
package com.torvevo.pandatv.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_forgetpsd)
public class SettingPhoneActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.login_flag) private TextView login_flag;
	@ViewInject(R.id.login_flag_second) private TextView login_flag_second;
	@ViewInject(R.id.reset_edit_password) private EditText reset_psd;
	@ViewInject(R.id.complete_reset) private TextView complete_reset;
	@ViewInject(R.id.reset_phone_num) private EditText reset_phone;
	@ViewInject(R.id.register_authcode) private EditText register_authcode;
	@ViewInject(R.id.register_get_code) private TextView register_get_code;
	@ViewInject(R.id.first_page) private LinearLayout first_page;
	@ViewInject(R.id.second_page) private LinearLayout second_page;
	@ViewInject(R.id.show_phone) private TextView show_phone;
	private String phone;
	private String psd;
	private User user;
	/**
	 * Minutes, from the server; stays 0 until the validity request succeeds, and with 0 any
	 * elapsed time counts as expired.
	 */
	private int authCode_AvaiableTime;//验证码有效时间
	private Date endTime;//终止时间
	/**
	 * Set only after a successful send and validity answer; while null, isCodeAvaible reports no
	 * usable code.
	 */
	private Date statrtTime;//开始时间
	private boolean isAvaible = true;//判断验证码是否有效
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the labels below are set, since the annotated view fields are filled by
		// this injection.
		ViewUtils.inject(this);
		login_flag.setText("设置账号密码(1/2)");
		login_flag_second.setText("验证手机号(2/2)");
		complete_reset.setText("完成");
		user = User.getInstance();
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
		MobileAppTracker.onPause(this, "设置手机号");
	}

	@Override
	protected void onDestroy() {
		// Stops the timer before teardown so no more ticks reach the handler after the screen is
		// gone.
		clearAuthCodeTime();
		super.onDestroy();
	}
	
	/**验证码相关*/
	public int totalTime = 60;//验证码获取时间
	protected Timer authCode_timer;//验证码计时器
	protected Handler authCode_handler;//验证码处理
	public AuthCodeTimerTask authCode_TimerTask;//验证码获取计时
	
	/**再次获取验证码*/
	private void again_getAuthCode() {
		// Reset before starting the countdown so a resend counts down from 60 again, not from
		// where the last one stopped.
		totalTime = 60;
		authCodeDaojiS();
		getAuthCode();
	}
		
	/**请求验证码有效时间*/
	private void getVerificationCodeAvailableTime() {
		Api.getVerificationCodeAvailableTime(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				//获取返回的验证码有效时间
				authCode_AvaiableTime  = JsonParser.getVerificationCodeAvailableTime(json);
				// The validity window is measured from when this answer arrives, not from when the
				// SMS was requested.
				statrtTime = new Date(System.currentTimeMillis());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	/**请求服务器获取验证码*/
	private void getAuthCode() {
		show_phone.setText("已向"+phone+"发送短信验证码");
		
		Api.getAuthCode(phone, "reg", new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String json= responseInfo.result;
					Result result = JsonParser.getAuthCode(json);
					// Result 1 means the code was sent; only then is the validity window fetched,
					// so a failed send starts no new window.
					if(result != null && result.getResult() == 1) {
						getVerificationCodeAvailableTime();
					} else {
						showToast("验证码获取失败");
						// Stops the countdown and re-enables the button so the user can ask again
						// at once.
						resetCodeState();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("验证码获取失败");
				resetCodeState();
			}
		});
	}
	
	/**恢复验证码状态*/
	private void resetCodeState() {
		register_get_code.setClickable(true);
		register_get_code.setText("重新发送");
		register_get_code.setBackgroundResource(R.drawable.register_codebg);
		clearAuthCodeTime();
	}
	
	//判断验证码是否有效
	private boolean isCodeAvaible() {
		//验证码的失效时间
		if (statrtTime == null) {
			return false;
		}
		// endTime is stamped in completeUpdate just before this call, so both values are
		// wall-clock times.
		long diff = endTime.getTime() - statrtTime.getTime();
		System.out.println("=====diff="+diff );
		// Minutes to milliseconds: with 5 minutes the limit is 300000 ms, so a diff of 299999 is
		// valid and 300000 has expired.
		if (diff >= authCode_AvaiableTime * 60 * 1000) {
			isAvaible = false;
		} else {
			isAvaible = true;
		}
		return isAvaible;
	}
	
	/**一分钟倒计时*/
	public void authCodeDaojiS() {
		// Built on the calling UI thread, so messages posted from the timer thread are handled
		// where views may be changed.
		authCode_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Starting at 60, the first tick shows 59; after the tick that shows 1, the next
				// finds totalTime at 1 and restores the button, about 59 seconds after the start.
				if (totalTime > 1) {
					register_get_code.setClickable(false);
					totalTime--;
					register_get_code.setText("还有" + totalTime + "秒");
					register_get_code.setBackgroundResource(R.drawable.register_codebg_grey);
				} else {
					resetCodeState();
				}
			}
		};
		
		// Cancels any running countdown first so repeated taps never leave two timers decrementing
		// the same counter.
		clearAuthCodeTime();
		authCode_TimerTask = new AuthCodeTimerTask();
		authCode_timer = new Timer();
		// Zero delay makes the first tick, and the grey disabled button, appear right away.
		authCode_timer.schedule(authCode_TimerTask, 0,1000);// 1000为周期(毫秒)
	}
	
	/**
	 * 清除计时器
	 */
	public void clearAuthCodeTime() {
		if (authCode_timer != null) {
			authCode_timer.cancel();
			// Dropping the references lets later calls see that no countdown is running.
			authCode_timer.purge();
			authCode_timer = null;
		}
		if (authCode_TimerTask != null) {
			authCode_TimerTask.cancel();
			authCode_TimerTask = null;
		}
	}
	
	@OnClick({R.id.user_back_btn,R.id.next_page,R.id.register_get_code,R.id.complete_reset})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_back_btn:
			finish();
			break;
		case R.id.next_page:
			phone = reset_phone.getEditableText().toString();
			psd = reset_psd.getEditableText().toString();
			
			if(TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空");
				break;
			}
			
			if(TextUtils.isEmpty(psd)) {
				showToast("密码不能为空");
				break;
			}
			
			// Only the length is checked here; any 11 characters pass.
			if(phone.length()!=11) {
				showToast("手机号不符合要求");
				break;
			}
			
			if(!Utils.isValidUserName(psd,6,20)) {
				showToast("密码不符合要求");
				break;
			}
			first_page.setVisibility(View.GONE);
			second_page.setVisibility(View.VISIBLE);
			// The phone kept in the field here is reused by the final update request.
			again_getAuthCode();
			break;
		case R.id.register_get_code:
			again_getAuthCode();
			break;
		case R.id.complete_reset:
			completeUpdate();
			break;
		}
	}
	
	/**倒计时任务，每秒通知一次*/
	class AuthCodeTimerTask extends TimerTask 
	{  
		@Override  
		public void run() {  
			try {
				// Runs on the Timer thread and only posts an empty message; all view changes
				// happen in the handler.
				Message message = authCode_handler.obtainMessage();
				message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}   
	}
	
	/**完成设置*/
	private void completeUpdate() {
		String auth_code = register_authcode.getEditableText().toString();
		if(TextUtils.isEmpty(auth_code)) {
			showToast("验证码不能为空");
		} else {
			// Stamped now so isCodeAvaible measures from the validity answer to this tap.
			endTime = new Date(System.currentTimeMillis());
			if(!isCodeAvaible()) {
				showToast("验证码失效，请重新发送");
			} else {
				// Sends the id of the singleton user with the phone and password kept from the
				// first page.
				Api.updateMobileAndPassword(user.getUserId(), phone, psd, auth_code, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String json = responseInfo.result;
							User user = JsonParser.upLoadResource(json);
							if(user != null) {
								Result result = user.getResult();
								if(result != null) {
									// Status codes: 1 success, 2 opens the login-again dialog, 3
									// wrong code, 4 phone already registered; any other value
									// shows the server message.
									if(result.getResult() == 1) {
										showToast("设置成功");
										
										// This user is the parsed response object, which shadows
										// the field holding the singleton.
										user.setPhone(phone);
										
										Intent intent = getIntent();
										intent.putExtra("telephone", phone);
										
										// The caller reads the new number from the telephone extra
										// of the returned intent.
										setResult(RESULT_OK,intent);
										finish();
									} else if(result.getResult() == 2) {
										OpenHandler.OpenAgainLoginDialog(SettingPhoneActivity.this);
									} else if(result.getResult() == 3) {
										showToast("验证码错误");
									} else if(result.getResult() == 4) {
										showToast("该手机号已注册过，不能绑定");
									}else {
										showToast("设置失败"+result.getMessage());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("设置失败");
						
					}
				});
			}
		}
	}
}
