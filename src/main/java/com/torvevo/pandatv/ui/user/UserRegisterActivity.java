/*
 * Drives a three-page phone sign-up screen: page one collects phone and password, page two sends
 * and checks an SMS code, and page three gathers a nickname, avatar, sex, birth date and area
 * before the final register call. Each step starts an xUtils request through Api, parses the reply
 * with JsonParser, and only on success moves to the next page by toggling the visibility of
 * first_page, second_page and third_page. The telephone, psd and auth_Code fields set in the early
 * steps are reused by every later request. A Timer posts to a Handler once a second for the resend
 * countdown, and onDestroy cancels it. Avatar images go through pick or camera, then crop, then a
 * file write, then an upload whose returned resource id is sent with the final registration.
 */
package com.torvevo.pandatv.ui.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.Utils;
import com.torvevo.pandatv.view.MyDialog;
import com.torvevo.pandatv.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_register)
public class UserRegisterActivity extends BaseActivity {
	/**
	 * These constants serve two roles. CHOOSE_USER_PHOTO_DIALOG and UPLOAD_USER_PHOTO_DIALOG are
	 * dialog ids for showDialog. The others are request codes that onActivityResult switches on.
	 */
	public static final int CHOOSE_USER_PHOTO_DIALOG = 4;
	public static final int CUT_PHOTO = 3;
	public static final int IMAGE_FORM_STORE = 1;
	public static final int IMAGE_FROM_CAMERA = 2;
	public static final int PROVINCE_SELECTED = 6;
	public static final int UPLOAD_USER_PHOTO_DIALOG = 5;
	public static String IMAGE_CAPTURE_PATH = "";
	@ViewInject(R.id.register_back_btn)
	private ImageView register_back;
	@ViewInject(R.id.register_next)
	private TextView register_next;
	@ViewInject(R.id.register_secondnext)
	private TextView register_secnext;
	/**
	 * The timer, its task and the handler are replaced together by authCodeDaojiS and torn down by
	 * clearAuthCodeTime.
	 */
	protected Timer authCode_timer;
	public AuthCodeTimerTask authCode_TimerTask;
	protected Handler authCode_handler;
	@ViewInject(R.id.register_phone_num)
	private EditText register_tel;
	@ViewInject(R.id.register_edit_password)
	private EditText register_pwd;
	@ViewInject(R.id.register_get_code)
	private TextView register_get_code;
	@ViewInject(R.id.register_authcode)
	private EditText register_authcode;
	@ViewInject(R.id.input_auth_code_layout)
	private ViewGroup input_auth_code_layout;
	@ViewInject(R.id.show_phone)
	private TextView show_phone;
	@ViewInject(R.id.first_page)
	private ScrollView first_page;
	@ViewInject(R.id.second_page)
	private RelativeLayout second_page;
	@ViewInject(R.id.third_page)
	private RelativeLayout third_page;
	@ViewInject(R.id.register_area)
	private TextView register_area;
	@ViewInject(R.id.rel_area)
	private RelativeLayout rel_area;
	@ViewInject(R.id.complete_text_btn)
	private Button complete;
	@ViewInject(R.id.register_birth)
	private TextView register_birth;
	@ViewInject(R.id.rel_birth)
	private RelativeLayout rel_birth;
	@ViewInject(R.id.register_sex)
	private TextView register_sex;
	@ViewInject(R.id.change_sex)
	private TextView change_sex;
	@ViewInject(R.id.user_photo)
	private RoundImageView user_photo;
	@ViewInject(R.id.register_nicheng)
	private EditText register_nicheng;
	@ViewInject(R.id.agreement)
	private TextView agreement;
	@ViewInject(R.id.change_nicheng)
	private TextView change_nicheng;
	private String telephone;
	private String psd;
	/** 注册类型 **/
	private int register_type = 1;

	/** 验证码的可用时间 **/
	private int authCode_AvaiableTime;
	/** 验证码重新发送的倒计时秒数 **/
	public int totalTime = 0;

	/**
	 * auth_Code is read from the code box on page two and sent again with the final register call.
	 * statrtTime marks when the code's lifetime became known, and endTime marks when the user
	 * submitted the code.
	 */
	private String auth_Code;
	private boolean isAvaible = true;
	private Date statrtTime;
	private Date endTime;

	/**
	 * The default type is 1. It is passed unchanged to Api.memberRegister.
	 */
	public void setRegister_type(int register_type) {
		this.register_type = register_type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before any @ViewInject field is used, or every view reference below
		// would be null.
		ViewUtils.inject(this);
		register_nicheng.addTextChangedListener(textWatcher);
		// The finish button starts disabled and grey while the nickname is empty; textWatcher
		// turns it on once a valid name is typed.
		if (TextUtils.isEmpty(register_nicheng.getEditableText().toString())) {
			complete.setClickable(false);
			complete.setBackgroundColor(getResources().getColor(
					R.color.home_grey));
		}
		user_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_photo));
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
		MobileAppTracker.onPause(this,"用户登录");
	}

	@Override
	protected void onDestroy() {
		clearAuthCodeTime();
		super.onDestroy();
	}
	

	/**
	 * The watcher re-checks the nickname length after every edit and toggles the finish button. A
	 * length of 0 or more than 20 disables it, and more than 20 also shows a toast.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The length is weighted, so at most 10 CJK characters fit within the 20 limit.
			int numbers = calcChineseCharacterCount(s.toString());
			if (numbers <= 0) {
				complete.setClickable(false);
				complete.setBackgroundColor(getResources().getColor(
						R.color.home_grey));
			} else if (numbers > 20) {
				showToast("昵称长度最多为20个字符");
				complete.setClickable(false);
				complete.setBackgroundColor(getResources().getColor(
						R.color.home_grey));
			} else {
				complete.setClickable(true);
				complete.setBackgroundColor(getResources().getColor(
						R.color.base_color));
			}
		}
	};

	/**
	 * Each character in the CJK range U+4E00–U+9FA5 counts as 2 and any other character counts as
	 * 1. For example, "熊猫ab" gives 2+2+1+1 = 6. Empty or null input returns 0.
	 */
	public int calcChineseCharacterCount(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0;
		} else {
			int chineseCount = 0;
			char[] ary = str.toCharArray();
			for (char item : ary) {
				// The pattern is tested one char at a time, so a character outside the Basic
				// Multilingual Plane counts as two separate chars, each weighing 1.
				if (Character.toString(item).matches("[\\u4E00-\\u9FA5]+")) {
					chineseCount += 2;
				} else {
					chineseCount++;
				}
			}
			return chineseCount;
		}
	}

	@OnClick({ R.id.register_back_btn, R.id.register_next, R.id.complete_text_btn,
			R.id.register_textvie, R.id.user_photo, R.id.rel_area,
			R.id.register_secondnext, R.id.register_authcode, R.id.rel_birth,
			R.id.register_get_code, R.id.register_nicheng, R.id.register_sex,
			R.id.change_sex, R.id.change_nicheng,R.id.agreement })
	public void onClick(View v) {
		// One handler serves every annotated view, branching on which injected view was clicked.
		// Ids in the annotation with no matching branch do nothing.
		if (v == register_back) {
			finish();
		} else if (v == register_next) {
			telephone = register_tel.getEditableText().toString();
			psd = register_pwd.getEditableText().toString();
			// 验证手机号是否已经注册
			checkPhoneExist();
		} else if (v == register_secnext) {
			// 验证手机号短信验证码,是否正确
			auth_Code = register_authcode.getEditableText().toString();
			// The empty check runs first so that no request goes out without a code. The expiry
			// check then compares the submit time with statrtTime before the server is asked.
			if (TextUtils.isEmpty(auth_Code)) {
				showToast("验证码不能为空");
				return;
			} else {
				endTime = new Date(System.currentTimeMillis());
				if (!isCodeAvaible()) {
					showToast("验证码失效，请重新发送");
					return;
				} else {
					checkPhoneCodeAvaizble();
				}

			}
		} else if (v == register_get_code) {
			again_getAuthCode();
		} else if (v == complete) {

			completeRegister();
		} else if (v == user_photo) {
			// The type field chooses what the shared bottom dialog shows: 0 for photo source, 1
			// for sex, and 2 for birth date. It must be set before showDialog, because
			// onCreateDialog reads it.
			type=0;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);

		} else if (v == register_sex) {
			type=1;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);

		} else if (v == change_sex) {
			type=1;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);

		} else if (v == rel_birth) {
			type=2;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);
		} else if (v == rel_area) {
			Intent intent = new Intent(UserRegisterActivity.this,
					ProvinceSelectActivity.class);
			startActivityForResult(intent,PROVINCE_SELECTED);
		}else if(v==agreement){
			OpenHandler.openWeb(this, "http://h5.example:18092/zcxy/wotvzcxy.html");
		}else if(v==change_nicheng){
			register_nicheng.setFocusable(true);
			register_nicheng.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * The 60-second countdown starts before the SMS request, so the resend button is locked even
	 * while the request is in flight. Failure paths in getAuthCode unlock it through
	 * resetCodeState.
	 */
	private void again_getAuthCode() {
		totalTime = 60;
		authCodeDaojiS();
		getAuthCode();
	}

	/** 获取验证码的有效时间 **/
	private void getVerificationCodeAvailableTime() {
		// The reply is taken as a lifetime in minutes, as isCodeAvaible uses it. On failure
		// statrtTime stays null, and every later code submission is then treated as expired.
		Api.getVerificationCodeAvailableTime(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				authCode_AvaiableTime = JsonParser
						.getVerificationCodeAvailableTime(json);
				// The clock starts when this reply arrives, not when the SMS was requested.
				statrtTime = new Date(System.currentTimeMillis());
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/** 验证码是否失效 **/
	private boolean isCodeAvaible() {
		// A null start means no lifetime was ever received, so the code counts as unusable.
		if (statrtTime == null) {
			return false;
		}
		long diff = endTime.getTime() - statrtTime.getTime();
		System.out.println("=====diff=" + diff);
		// For example, a lifetime of 5 gives 5*60*1000 = 300000 ms, so a code submitted 300 s or
		// more after statrtTime is rejected.
		if (diff >= authCode_AvaiableTime * 60 * 1000) {
			isAvaible = false;
		} else {
			isAvaible = true;

		}
		return isAvaible;
	}

	public void authCodeDaojiS() {
		// The Handler is bound to the looper of the thread that calls this method, so
		// handleMessage can touch views even though the Timer thread sends the messages.
		authCode_handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Starting from 60, the label counts down through 59…1 over the following ticks.
				// On the tick where totalTime is 1, the button is reset and the timer is stopped.
				if (totalTime > 1) {
					totalTime--;
					register_get_code.setText("还有" + totalTime + "秒");
					register_get_code.setClickable(false);
					register_get_code
							.setBackgroundResource(R.drawable.register_codebg_grey);
				} else {
					resetCodeState();
				}
			}
		};
		// Clearing first means a second call, such as a resend tap, never leaves two timers
		// decrementing the same counter.
		clearAuthCodeTime();
		authCode_TimerTask = new AuthCodeTimerTask();
		authCode_timer = new Timer();
		// The first tick fires at once, so the label changes immediately, and then fires again
		// every 1000 ms.
		authCode_timer.schedule(authCode_TimerTask, 0, 1000);
	}

	/**
	 * This restores the button to a clickable "resend" state and stops the countdown. It is used
	 * both when the count reaches its end and when sending the code fails.
	 */
	private void resetCodeState() {
		register_get_code.setClickable(true);
		register_get_code.setText("重新发送");
		register_get_code.setBackgroundResource(R.drawable.register_codebg);
		clearAuthCodeTime();
	}

	/***
	 * 清除计时器
	 */
	public void clearAuthCodeTime() {
		// Cancelling both the Timer and its task and nulling them makes the method safe to call
		// repeatedly, including from onDestroy when no timer exists.
		if (authCode_timer != null) {
			authCode_timer.cancel();
			authCode_timer.purge();
			authCode_timer = null;
		}
		if (authCode_TimerTask != null) {
			authCode_TimerTask.cancel();
			authCode_TimerTask = null;
		}
	}

	/**
	 * This runs on the Timer's background thread and only posts an empty message; all UI work
	 * happens in authCode_handler.
	 */
	class AuthCodeTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				// The catch keeps a stray exception, such as a missing handler, from killing the
				// Timer thread.
				Message message = authCode_handler.obtainMessage();
				message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 检查手机号是否已经注册 **/
	private void checkPhoneExist() {
		// The checks run in a fixed order and stop at the first failure: phone present, phone
		// format, password present, and password rule with length 6–20. Only when all pass is the
		// server asked.
		if (TextUtils.isEmpty(telephone)) {
			showToast("注册手机号不能为空");
		} else if (!Utils.isValidPhone(telephone)) {
			showToast("手机号不符合要求");
		} else if (TextUtils.isEmpty(psd)) {
			showToast("注册密码不能为空");
		} else if (!Utils.isValidUserName(psd, 6, 20)) {
			showToast("密码不符合要求");
		} else {
			// The existence reply is parsed with the same parser as registration. A status of "1"
			// means the number is already taken; any other status moves on to page two.
			Api.mobilePhoneExist(telephone, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						String json=responseInfo.result;
						Result result=JsonParser.memberRegister(json);
						if(result!=null){
							// A null result or a null status stays on page one without a message;
							// a null status throws, and the catch below absorbs it.
							if (result.getStatus().equals("1")) {
								showToast("手机号已被注册，请更换手机号");
							} else {
				TrackEventHandler.trackEvent("设置账号密码", "",
				"用户注册", UserRegisterActivity.this.context);
								// Only page two stays visible, and the code is requested right
								// after, which also starts the countdown.
								first_page.setVisibility(View.GONE);
								second_page.setVisibility(View.VISIBLE);
								third_page.setVisibility(View.GONE);
								/**获取验证码*/
								again_getAuthCode();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("网络异常，请稍后重试");
				}
			});
		}
	}

	/**
	 * The SMS request is sent with the purpose "reg". On success, the code's lifetime is fetched
	 * next, because isCodeAvaible needs it.
	 */
	private void getAuthCode() {
		show_phone.setText("向" + telephone + "发送短信验证码");
		Api.getAuthCode(telephone, "reg",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String json=responseInfo.result;
							Result result=JsonParser.getAuthCode(json);
							if(result!=null){
								// If the server declines to send, its status text replaces the
								// prompt and the code input row is hidden, leaving the countdown
								// as the only way to retry.
								if(result.getResult()==1){
									getVerificationCodeAvailableTime();//获取验证码有效时间
								}else{
									show_phone.setText(result.getStatus());
									input_auth_code_layout.setVisibility(View.GONE);
								}
							}else{
								// A null parse is treated like a network failure: a toast is shown
								// and the resend button is unlocked.
								showToast("验证码获取失败");
								resetCodeState();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						resetCodeState();
						showToast("验证码获取失败");
					}
				});
	}

	/**
	 * The server validates the typed code for this phone number and the "reg" purpose. Only a
	 * result of 1 moves the user on to the profile page.
	 */
	private void checkPhoneCodeAvaizble() {
		Api.validateAuthCode(telephone, "reg", auth_Code,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String json=responseInfo.result;
							Result result=JsonParser.validateAuthCode(json);
							if(result!=null){
								// Any other result shows the server's status text, and the user
								// stays on page two.
								if(result.getResult()==1){
									first_page.setVisibility(View.GONE);
									second_page.setVisibility(View.GONE);
									third_page.setVisibility(View.VISIBLE);
				TrackEventHandler.trackEvent("验证手机码", "",
				"用户注册", UserRegisterActivity.this.context);
								}else{
									showToast(result.getStatus());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("验证码错误");
					}
				});
	}


	/**
	 * These profile values start out empty and change only through the dialogs and the picker
	 * results; completeRegister sends them as they stand.
	 */
	private String city = "";
	private String province = "";
	
	private String photoFilePath = "";
	private File filePhotoUrl = null;
	/**
	 * photoFile is set when the camera is launched and read back on the IMAGE_FROM_CAMERA result
	 * to feed the cropper.
	 */
	private File photoFile;
	private MyDialog myDialog;
	private String birth="";
	/**
	 * sex defaults to 1 until the dialog reports a choice; 1 shows as male and 2 as female.
	 */
	private int sex=1;

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog is shown here directly, and the method then falls through to super for this
		// id, so the framework caches no dialog. Each showDialog call therefore builds a fresh
		// MyDialog with the current type.
		if (id == CHOOSE_USER_PHOTO_DIALOG) {
			myDialog = new MyDialog(this, R.style.MyDialog,
					new MyDialog.MyDialogListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {

							case R.id.photoButton:
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);

								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, IMAGE_FORM_STORE);

								break;
							case R.id.cameraButton:
								Intent intent2 = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 保存到SD卡
								createDirPandaTV();
								// The camera writes its full image to this file instead of
								// returning a thumbnail. The file is then handed to the cropper.
								String path = "/PandaTV/userphoto.jpg";
								photoFile=new File(Environment.getExternalStorageDirectory(),
										path);
								intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
								startActivityForResult(intent2,
										IMAGE_FROM_CAMERA);
								break;
							case R.id.cancle_button:
								myDialog.dismiss();
								break;
							case R.id.sex_sure:
								// The dialog's own fields hold the user's pick. They are copied
								// here only when the matching confirm button is pressed, so
								// cancelling keeps the previous values.
								sex=myDialog.sex;
								if(sex==1){
									register_sex.setText("男神");
								}else if(sex==2){
									register_sex.setText("女神");
								}
								myDialog.dismiss();
								break;
							case R.id.birth_sure:
								// The birth text is both shown and kept for the register call as
								// the dialog produced it, without reformatting.
								birth=myDialog.time;
								register_birth.setText(birth);
								myDialog.dismiss();
								break;
							default:
								break;
							}
						}

					},type);
			// The dialog is pinned to the bottom of the screen at full width, after show, because
			// the window attributes are applied to the live window.
			Window window = myDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			myDialog.show();
			myDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = myDialog.getWindow()
					.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			myDialog.getWindow().setAttributes(lp);

		} else if (id == UPLOAD_USER_PHOTO_DIALOG) {
			// The upload spinner cannot be cancelled. It is closed by dismissDialog in both upload
			// callbacks.
			return ProgressDialog.show(this, "", "正在上传用户头像...", true);
		}
		return super.onCreateDialog(id);
	}

	private void createDirPandaTV() {
		String destDirName = "/sdcard/PandaTV";
		File dir = new File(destDirName);
		if (!dir.exists()) {// 判断文件夹是否存在
			dir.mkdirs();// 创建文件夹
		}
	}
	
	private int type;
	/**
	 * The picture is sent to a crop activity with a 1:1 frame and a 100×100 output.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后图片大小
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		// With return-data set, the crop result comes back as a Bitmap in the "data" extra, which
		// setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}
	
	/**
	 * save the picture data
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// A result without extras is ignored, so no file is written and no upload happens.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The cropped bitmap is re-encoded as JPEG at quality 100, and those bytes are written
			// to disk.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] b = stream.toByteArray();
			// createFiles sets filePhotoUrl to the target file, and sets it back to null if any
			// write or close step fails.
			createFiles(b);
			// createFiles clears filePhotoUrl when writing fails.
			if (filePhotoUrl != null) {
				UploadUserPhotoTask();
			}
		}
	}

	/**
	 * The write always goes to the same path, overwriting the previous avatar file. photoFilePath
	 * is also set for the upload request.
	 */
	private void createFiles(byte[] b) {
		createDirPandaTV();
		String path = "/sdcard/PandaTV/userphoto.jpg";
		// The field is set before writing so that the failure branches can clear it and signal the
		// caller.
		filePhotoUrl=new File(path);
		photoFilePath = path;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePhotoUrl);
			fos.write(b);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filePhotoUrl = null;
		} catch (IOException e) {
			e.printStackTrace();
			filePhotoUrl = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					filePhotoUrl = null;
				}
			}
		}
		
	}

	/**
	 * The spinner is shown first. Both callbacks close it along with the choice dialog, whatever
	 * the outcome.
	 */
	private void UploadUserPhotoTask() {
		showDialog(UPLOAD_USER_PHOTO_DIALOG);
		Api.uploadResource(filePhotoUrl, photoFilePath,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Dismissing here assumes the spinner was shown by this call;
							// otherwise dismissDialog throws, and the catch below swallows it.
							dismissDialog(UPLOAD_USER_PHOTO_DIALOG);
							myDialog.dismiss();
							String json=responseInfo.result;
							User user=JsonParser.upLoadResource(json);
							if(user!=null){
								if(user.getResult()!=null){
									Result result=user.getResult();
									if(result.getResult()==1){
										showToast(result.getMessage());
										ImageLoaderInterface.imageLoader.displayImage(user.getPhotoUrl(), user_photo, ImageLoaderInterface.optionsPhoto,new AnimateFirstDisplayListener());
										// The returned resource id is the only upload output kept
										// for registration. Until an upload succeeds it stays 0.
										photoResourseId=user.getResourceId();
										user.setResourceId(user.getResourceId());
										user.setPhotoUrl(user.getPhotoUrl());
									}else{
										showToast(result.getMessage());

									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissDialog(UPLOAD_USER_PHOTO_DIALOG);
						showToast(msg);
						myDialog.dismiss();
					}

				});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely, so a backed-out picker leaves the
		// current values untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_FORM_STORE:
				if(data!=null){
					startPhotoZoom(data.getData());
				}
				break;
			case IMAGE_FROM_CAMERA:
				// The camera result carries no data, so the saved photoFile is cropped instead.
				startPhotoZoom(Uri.fromFile(photoFile));
				break;
			case CUT_PHOTO:
				if(data!=null){
					//返回值 
					setPicToView(data);
				}
				break;
			case PROVINCE_SELECTED:
				if(data!=null){
					String address=data.getStringExtra("address");
					if(!TextUtils.isEmpty(address)){
						// The picker returns "province city" separated by a space. Only a reply
						// that splits into exactly two parts updates the stored province and city.
						String[] detail=address.split(" ");
						if(detail.length==2){
							province=detail[0];
							city=detail[1];
						}
					}
					// When both parts are equal, for example "北京 北京", the name is shown once;
					// otherwise the full address string is shown.
					if(province.equals(city)){
						register_area.setText(province);
					}else{
						register_area.setText(address);
					}
				}
				break;
			default:
				break;
			}
		}

	}


	/**
	 * This holds the server id of the uploaded avatar, sent with the registration.
	 */
	private int photoResourseId;
	
	/**
	 * The final call sends the phone, password and code from the earlier pages together with the
	 * profile fields. The nickname is passed in two argument positions.
	 */
	private void completeRegister() {
		String userName=register_nicheng.getEditableText().toString();
		Api.memberRegister(telephone, psd, userName, userName, "", sex, birth, province, city, photoResourseId, register_type, auth_Code, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String json=responseInfo.result;
					Result result=JsonParser.memberRegister(json);
					if(result!=null){
						String res=result.getStatus();
						if (!TextUtils.isEmpty(res)) {
							// Status "1" is success, "2" means a bad code, and "3" means the
							// nickname is taken; anything else is a generic failure. An empty
							// status shows nothing.
							if (res.equals("1")) {
				TrackEventHandler.trackEvent("注册 ", "", "用户注册", UserRegisterActivity.this.context);
								showToast("注册成功");
								// The phone number is returned to the caller in the "telephone"
								// extra of the starting intent, with RESULT_OK.
								Intent intent=getIntent();
								intent.putExtra("telephone",telephone);
								setResult(RESULT_OK,intent);
								finish();
							} else if (res.equals("2")) {
								showToast("验证码错误");
							} else if(result.getStatus().equals("3")){
								showToast("有相同昵称的会员");
							}else{
								showToast("注册失败");
							}
						}
					}else{
						showToast("注册失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast( "注册失败");
			}
		});
	}

}
