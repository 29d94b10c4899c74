/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, area and avatar. It
 * starts from the copy that SharedUser holds and writes back only after the server accepts the
 * update. Clicks are routed by onClick. Gender and birthday open a bottom-sheet MyDialog whose
 * mode comes from the type field, and area opens ProvinceSelectActivity. The avatar runs a chain
 * of activity results: camera or gallery pick, then a square crop, then a JPEG written to external
 * storage and uploaded. The upload only keeps the returned resource id and URL in fields;
 * completeRegister sends them with the other edited values and, on status "1", saves them into the
 * stored user and finishes with RESULT_OK.
 */
package com.torvevo.pandatv.ui.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torvevo.pandatv.bean.Result;
import com.torvevo.pandatv.bean.SharedUser;
import com.torvevo.pandatv.bean.User;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.JSONObject;
import com.torvevo.pandatv.view.MyDialog;
import com.torvevo.pandatv.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The layout is bound by the ContentView annotation, and every ViewInject field is filled by
 * ViewUtils.inject in onCreate, so no view field may be touched before that call.
 */
@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseActivity implements ImageLoaderInterface {

	@ViewInject(R.id.userinfo_back_btn)
	private ImageView userinfo_back_btn;

	@ViewInject(R.id.complete_text_btn)
	private Button complete;

	@ViewInject(R.id.register_nicheng)
	private EditText register_nicheng;

	@ViewInject(R.id.change_nicheng)
	private TextView change_nicheng;

	@ViewInject(R.id.register_sex)
	private TextView register_sex;

	@ViewInject(R.id.change_sex)
	private TextView change_sex;

	@ViewInject(R.id.register_birth)
	private TextView register_birth;

	@ViewInject(R.id.register_area)
	private TextView register_area;

	@ViewInject(R.id.rel_area)
	private RelativeLayout rel_area;

	@ViewInject(R.id.rel_birth)
	private RelativeLayout rel_birth;

	@ViewInject(R.id.user_photo)
	private RoundImageView user_photo;

	@ViewInject(R.id.top_title)
	private TextView top_title;

	/**
	 * Read from the launching intent; the value 1 only changes the title shown at the top.
	 */
	private int top_type;

	@ViewInject(R.id.login_flag)
	private TextView login_flag;

	/**
	 * Mode handed to MyDialog when the chooser is built: 0 for photo source, 1 for gender, 2 for
	 * birthday. onClick sets it before showDialog because onCreateDialog reads it.
	 */
	private int type;
    private User user;

    private SharedUser sharedUser;

	public static final int UPLOAD_USER_PHOTO_DIALOG = 5;

	private File photoFile;

	/**
	 * Server id of the avatar. It starts as the stored user's id, is replaced by a successful
	 * upload, and is sent by completeRegister.
	 */
	private int photoResourseId;

	private String photoResourseUrl, photoFilePath ="";

	/**
	 * Null unless createFiles wrote the cropped JPEG without error.
	 */
	private File filePhotoUrl = null;

	public static String IMAGE_CAPTURE_PATH = "";

	public static final int IMAGE_FORM_STORE = 1;
	public static final int IMAGE_FROM_CAMERA = 2;
	public static final int CUT_PHOTO = 3;
	public static final int CHOOSE_USER_PHOTO_DIALOG = 4;
	
    private MyDialog myDialog;

	/**
	 * 1 and 2 are the two gender codes; a stored gender matching neither check leaves the default
	 * 1.
	 */
	private int sex = 1;
	/**
	 * Empty rather than null, so province.equals(city) in onActivityResult does not fail when no
	 * user was loaded.
	 */
	private String birth = "", province = "", city = "";

	public static final int PROVINCE_SELECTED = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		login_flag.setVisibility(View.GONE);

		// A missing extra gives 0, which selects the plain profile title.
		top_type = getIntent().getIntExtra("top_type", 0);
		if(top_type == 1) {
			top_title.setText("完善个人资料");
		} else {
			top_title.setText("个人资料");
		}

		
		// Added before initUserInfo sets the nickname, so the watcher also sees that first text
		// and sets the button state from it.
		register_nicheng.addTextChangedListener(textWatcher);

		initUserInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both analytics SDKs are told of each resume and pause; the pause call also passes this
		// screen's page name.
		MobclickAgent.onResume(this);
		MobileAppTracker.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileAppTracker.onPause(this, "用户信息");
	}

	private void initUserInfo() {
		sharedUser = new SharedUser(this);
		// When nothing is stored, everything below is skipped, leaving the defaults and an empty
		// form.
		user = sharedUser.readUserInfo();

		if (user !=null) {
			register_birth.setText(birth);

			province = user.getProvince();
			city = user.getCity();

			birth = user.getBirthday();

			photoResourseId = user.getResourceId();
			photoResourseUrl = user.getPhotoUrl();

			// The dialog and completeRegister store gender as 男神 or 女神. Both still contain the
			// single character checked here, so a saved value maps back to the same sex code.
			if (user.getGender().contains("男")) {
				sex = 1;
			} else if (user.getGender().contains("女")) {
				sex = 2;
			}

			register_nicheng.setText(user.getUsernikename());
			// An empty stored nickname leaves the complete button disabled and grey.
			if(TextUtils.isEmpty(register_nicheng.getEditableText().toString())) {
				complete.setClickable(false);
				complete.setBackgroundColor(getResources().getColor(R.color.home_grey));
			}
			register_sex.setText(user.getGender());
			register_birth.setText(birth);

			// Matching province and city are shown once; otherwise both are joined with a space.
			if(province.equals(city)) {
				register_area.setText(province);
			} else {
				register_area.setText(province + " " + city);
			}
			// Without a URL, the default avatar drawable is set instead of loading an image.
			if (!TextUtils.isEmpty(photoResourseUrl)) {

				imageLoader.displayImage(photoResourseUrl, user_photo, optionsPhoto, new AnimateFirstDisplayListener());
			} else {
				user_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_photo));
			}

		}

	}

	// Chinese characters count as two, everything else as one.
	public int calcChineseCharacterCount(String str) {
		// Example: "ab中" gives 1 + 1 + 2 = 4. Each UTF-16 char is tested alone against U+4E00 to
		// U+9FA5, so anything outside that range, including each half of a surrogate pair, counts
		// one.
		if (TextUtils.isEmpty(str))
		{
			return 0;
		}
		char[] chars = str.toCharArray();
		int count = 0;
		for (char c : chars) {
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+"))
			{
				count+=2;
			}
			else {
				count++;
			}
		}
		return count;
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The limit of 20 is in weighted units. Ten characters from the range count 20 and are
			// accepted; eleven count 22, disable the button and show a warning toast.
			int length = calcChineseCharacterCount(s.toString());
			if (length <=0) {
				complete.setClickable(false);
				complete.setBackgroundColor(getResources().getColor(R.color.home_grey));
			} else if (length > 20) {
				showToast("昵称长度最多为20个字符");
				complete.setClickable(false);
				complete.setBackgroundColor(getResources().getColor(R.color.home_grey));

			} else {
				complete.setClickable(true);
				complete.setBackgroundColor(getResources().getColor(R.color.base_color));
			}
		}
	};

	@OnClick( { R.id.userinfo_back_btn, R.id.complete_text_btn, R.id.user_photo,
		R.id.register_sex, R.id.rel_area, R.id.change_sex, R.id.change_nicheng, R.id.rel_birth
		})
	public void onClick(View v) {
		// Views are matched by reference against the injected fields; register_sex and change_sex
		// open the same gender dialog.
		if (v == userinfo_back_btn) {
			finish();
		} else if (v == complete) {
			completeRegister();
		} else if (v == user_photo) {
			type = 0;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);
		} else if (v == register_sex) {
			type = 1;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);
		}  else if (v == change_sex) {
			type = 1;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);
		} else if (v == rel_birth) {
			type = 2;
			showDialog(CHOOSE_USER_PHOTO_DIALOG);
		} else if (v == rel_area) {
			// The picked area comes back through onActivityResult under PROVINCE_SELECTED.
			Intent intent = new Intent(this, ProvinceSelectActivity.class);
			startActivityForResult(intent, PROVINCE_SELECTED);
		} else if (v == change_nicheng) {
			// Focuses the nickname box and toggles the soft keyboard so the user can type at once.
			register_nicheng.setFocusable(true);
			register_nicheng.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(
            INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// A single listener handles the buttons of every MyDialog mode. The dialog is shown and
		// sized here directly rather than by the caller.
		if (id == CHOOSE_USER_PHOTO_DIALOG) {
			myDialog = new MyDialog(this, R.style.MyDialog, new MyDialog.MyDialogListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
                        case R.id.cameraButton: {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            createDirPandaTV();
                            // The capture goes to a fixed file. photoFile is kept in a field
                            // because onActivityResult reads the camera image back from it, not
                            // from the returned intent.
                            String imageCapturePathName = "/" + "PandaTV" + "/userphoto.jpg";
                            photoFile = new File(Environment.getExternalStorageDirectory(), imageCapturePathName);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intent, IMAGE_FROM_CAMERA);
                            break;
                        }
                        case R.id.photoButton: {
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, IMAGE_FORM_STORE);

                            break;
                        }
                        case R.id.cancle_button:
                            myDialog.dismiss();
                            break;


                        case R.id.sex_sure:
                            // MyDialog exposes the chosen values as the fields sex and time, read
                            // here only when its confirm button is pressed.
                            sex = myDialog.sex;

                            if (sex == 1) {
                                register_sex.setText("男神");
                            } else if (sex == 2) {
                                register_sex.setText("女神");
                            }

                            myDialog.dismiss();
                            break;

                        case R.id.birth_sure:
                            birth = myDialog.time;
                            register_birth.setText(birth);

                            myDialog.dismiss();
                            break;
					}
				}
			}, type);

			Window window = myDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);

			myDialog.show();

			// Padding and the full-width, wrap-height size are applied after show(). Together with
			// bottom gravity, they make a sheet across the bottom edge of the screen.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);

		} else if (id == UPLOAD_USER_PHOTO_DIALOG) {
			// Closed by dismissDialog with the same id in both upload callbacks.
			return ProgressDialog.show(this, "", "正在上传用户头像...", true);
		}
		return super.onCreateDialog(id);
	}

	private void createDirPandaTV() {
		// mkdirs also creates any missing parent directory; an existing directory is left as it
		// is.
		String FileDirName = "/sdcard/" + "PandaTV";
		File doneDir = new File(FileDirName);
		if (!doneDir.exists()) {
			doneDir.mkdirs();
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 300 by 300 with return-data set, so the result intent
		// carries the bitmap under the "data" extra that setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 asks the encoder for its highest JPEG quality, and the whole image is
			// held in memory as one byte array.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			createFiles(byteArray);
			// The upload runs only if the file was written, because createFiles() clears
			// filePhotoUrl when writing fails.
			if (filePhotoUrl != null) {
				UploadUserPhotoTask();
			}
		}
	}

	private void createFiles(byte[] photoByteArray) {
		createDirPandaTV();
		// Both path fields are set before writing. A write or close error clears only
		// filePhotoUrl, leaving photoFilePath set.
		String bgimgugedir = "/sdcard/" + "PandaTV/userphoto.jpg";
		filePhotoUrl = new File(bgimgugedir);
		photoFilePath = bgimgugedir;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePhotoUrl);
			fileOutputStream.write(photoByteArray);
			fileOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			filePhotoUrl = null;
		} catch (IOException e) {
			e.printStackTrace();
			filePhotoUrl = null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					filePhotoUrl = null;
				}
			}
		}
	}

	private void UploadUserPhotoTask() {
		// The progress dialog is shown before the request starts, and each callback closes it.
		showDialog(UPLOAD_USER_PHOTO_DIALOG);

		Api.uploadResource(filePhotoUrl, photoFilePath, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dismissDialog(UPLOAD_USER_PHOTO_DIALOG);

					// Also closes the photo-source dialog that began the chain.
					myDialog.dismiss();

					String result = responseInfo.result;
					// Status "1" means the upload was accepted, and resourceInfo in the same JSON
					// holds the new url and resourceId. They are only kept in fields and
					// displayed; they reach the stored user through a later successful
					// completeRegister.
					Result r = JsonParser.memberRegister(result);
					if(r != null) {
						if (r.getStatus().equals("1")) {
							JSONObject jo=new JSONObject(result);
							JSONObject resourceInfo = jo.getJSONObject("resourceInfo");

							photoResourseUrl = resourceInfo.getString("url");
							photoResourseId = resourceInfo.getInt("resourceId");
							
							showToast(r.getMessage());

							imageLoader.displayImage(photoResourseUrl, user_photo, optionsPhoto, new AnimateFirstDisplayListener());
						} else {
							showToast(r.getMessage());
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
		// Cancelled or failed results are ignored, so a cancelled crop keeps the old avatar.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_FORM_STORE:
				if (data != null) {
					startPhotoZoom(data.getData());
				}
				break;
			case IMAGE_FROM_CAMERA:
				// No null check on data here, because the image is read from photoFile, set when
				// the camera was launched.
				startPhotoZoom(Uri.fromFile(photoFile));
				break;
			case CUT_PHOTO:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case PROVINCE_SELECTED:
				if(data != null) {
					String address = data.getStringExtra("address");
					
					if(!TextUtils.isEmpty(address)) {
						// Expects "province city". Only exactly two parts replace the fields;
						// otherwise the previous values stay.
						String[] detail = address.split(" ");

						if(detail.length == 2) {
							province = detail[0];
							city = detail[1];
						}
					}

					// For "A A" only A is shown; otherwise the address text is shown as returned.
					if(province.equals(city)) {
						register_area.setText(province);
					} else {
						register_area.setText(address);
					}
					
				}
				break;

			default:
				break;
			}
		}
	}

	
	private void completeRegister() {
		// Records an analytics event for each save attempt, before the request is sent.
		TrackEventHandler.trackEvent("完善个人资料 ", "" ,"用户注册", this);

		final String userNickName = register_nicheng.getEditableText().toString();
		
		// Relies on user having been loaded by initUserInfo. Sends the current field values,
		// including photoResourseId, which is either the stored id or the id from the latest
		// upload.
		Api.updateMember(user.getUserId(), user.getPassword(), userNickName, user.getUsername(), "", sex, birth, province, city, photoResourseId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					Result r = JsonParser.memberRegister(result);
					if(r != null) {
						// Status codes: 1 saves, 2 opens the log-in-again dialog, 3 means the
						// nickname is taken, and any other status or an unparsable reply shows a
						// failure toast.
						if (r.getStatus().equals("1")) {
							showToast("资料修改成功");

							// The stored user changes only after the server confirms, so a failed
							// save leaves local data untouched.
							user.setUsernikename(userNickName);

							if (sex == 1) {
								user.setGender("男神");

							} else if (sex ==2) {
								user.setGender("女神");
							}

							user.setProvince(province);
							user.setCity(city);
							user.setBirthday(birth);

							user.setPhotoUrl(photoResourseUrl);
							user.setResourceId(photoResourseId);

							sharedUser.writeUserInfo(user);
							
							// Returns the launching intent with RESULT_OK so the caller learns
							// that the profile changed.
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);

							finish();

						} else if(r.getStatus().equals("2")) {
							OpenHandler.OpenAgainLoginDialog(UserInfoActivity.this);
							
						} else if (r.getStatus().equals("3")) {
							showToast("有相同昵称的会员");
							
						} else {
							showToast("资料修改失败");
						}
					} else {
						showToast("资料修改失败");
					}
					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("资料修改失败");
			}
		});
	}

}
