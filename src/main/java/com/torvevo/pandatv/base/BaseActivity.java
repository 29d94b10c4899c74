/*
 * Base screen for the app. On creation it records its class name as the analytics page tag, notes
 * whether it was opened with the ad extra, and injects views through xUtils. On resume and pause
 * it flips isThisShowing, resumes the location helper, registers itself as the active screen and
 * reports page start and end to MobclickAgent. It owns at most one ProgressDialog and serves the
 * IProgressShowing calls of child fragments by showing or closing that dialog. Screens opened from
 * an ad start MainActivity when they finish.
 */
package com.torvevo.pandatv.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.beans.ServerTime;
import com.torvevo.pandatv.ui.activity.MainActivity;
import com.torvevo.pandatv.ui.util.IProgressShowing;
import com.torvevo.pandatv.utils.FontProvider;
import com.torvevo.pandatv.utils.UserManager;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity implements IProgressShowing {
	public static final String EX_DATA = "ex_datas";
	public static final String EX_FROM_AD = "ex_from_ad";
	protected boolean isThisShowing;
	protected int userExpiredCode;
	protected long refreshTime;
	protected PWTV3Application mApplication;
	protected boolean isFromAd;
	private String TAG = "";
	public static final String SOURCE= "source";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Starts false and becomes true only in onResume, so it reads true only between resume and
		// pause.
		isThisShowing = false;
		// Set before super.onCreate so it holds the concrete subclass name, which onResume and
		// onPause send as the analytics page name.
		TAG = getClass().getName();
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Only the presence of EX_FROM_AD matters, not its value; finish reads the flag.
			isFromAd = intent.hasExtra(EX_FROM_AD);
		}
		// The cast throws ClassCastException unless the running Application is a PWTV3Application;
		// onResume relies on mApplication for the location helper.
		mApplication = (PWTV3Application) getApplication();
		x.view().inject(this);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = super.onCreateView(name, context, attrs);
		// Only TextView instances, including subclasses such as Button, get the FontProvider
		// typeface; other views pass through unchanged.
		if(view!=null&&view instanceof TextView){
			Typeface tf = FontProvider.getTypeface(context);
			((TextView) view).setTypeface(tf);
		}
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isThisShowing = true;
		mApplication.getLocationHelper().onResume(this);
		UserManager.setActiveAC(this);
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);          //统计时长
		JLog.e(""+this);
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so the flag is already false for anything that runs during
		// the pause.
		isThisShowing = false;
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 统计页面结束
		MobclickAgent.onPause(this);
	}

	public void toast(String msg) {
		if(!TextUtils.isEmpty(msg)){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	protected void toast(@StringRes int strRes) {
		Toast.makeText(this, strRes, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Each showProgress overload first closes any existing dialog, so at most one ProgressDialog
	 * is held and a repeated call replaces it rather than stacking a second one.
	 */
	protected void showProgress(){
		closeProgress();
		dialog = new ProgressDialog(this);
		dialog.show();
	}
	protected void showProgress(int rid){
		closeProgress();
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(rid));
		dialog.show();
	}
	protected void showProgress(String msg){
		closeProgress();
		dialog = new ProgressDialog(this);
		dialog.setMessage(msg);
		dialog.show();
	}
	/**
	 * Holds the single open dialog; null means none is shown.
	 */
	ProgressDialog dialog=null;
	protected void closeProgress(){
		if (dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public boolean isThisShowing() {
		return isThisShowing;
	}
	@Override
	public void finish() {
		// An activity opened with EX_FROM_AD starts MainActivity before it finishes itself.
		if (isFromAd) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		super.finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Ignores a code equal to the last one handled, so the hook fires once per change of code:
	 * codes 5, 5, 7 call onUserExpired() twice. The field starts at 0, so a first code of 0 is
	 * ignored as well.
	 */
	public void onUserExpired(int code) {
		if(userExpiredCode==code){
			return;
		}
		userExpiredCode = code;
		onUserExpired();
	}
	/**
	 * Empty hook for subclasses, reached only through onUserExpired(int).
	 */
	protected void onUserExpired() {
	}
	public void onLocationSCChanged(boolean isSC) {
	}
	/**
	 * Returns false here; the IProgressShowing query below forwards this value, so subclasses that
	 * track a dialog override it.
	 */
	protected boolean isProgressShowing() {
		return false;
	}

	/**
	 * level and pNumber are ignored: any request from a child shows this activity's own dialog,
	 * and false is returned.
	 */
	@Override
	public boolean showProgress(int level, int pNumber) {
		showProgress();
		return false;
	}

	@Override
	public boolean isProgressShowing(int level, int pNumber) {
		return isProgressShowing();
	}

	/**
	 * Likewise closes the own dialog regardless of level and count.
	 */
	@Override
	public boolean closeProgress(int level, int pNumber) {
		closeProgress();
		return false;
	}
	/**
	 * Reads the time from the ServerTime singleton obtained with -1L.
	 */
	public long getCurrentTime() {
		return ServerTime.getInstance(-1L).getServerRealTimeMilByEla();
	}
	/**
	 * Default returns 0 for any message; subclasses may override.
	 */
	public int onOtherCallback(Message msg){
		return 0;
	}
}
