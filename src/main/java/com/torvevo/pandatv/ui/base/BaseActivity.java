/*
 * Base activity that passes its lifecycle, back-key and activity-result callbacks to optional
 * listeners registered from outside, and adds toast, progress-dialog and request-cancel helpers.
 * Each slot holds one listener, and setting a new one replaces the old one. Every callback fires
 * after the matching super call. The create callback reaches a listener only if it was registered
 * before this onCreate body runs.
 */
package com.torvevo.pandatv.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.lidroid.xutils.http.HttpHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.ToastUtils;

public class BaseActivity extends FragmentActivity implements LifeCycleInterface,ImageLoaderInterface {
	
	private OnLifeCycleChangeListener onLifeCycleChangeListener;
	private OnClickBackKeyListener onClickBackKeyListener;
	private OnActivityResultListener onActivityResultListener;

	/**
	 * Points at this activity itself and is null until onCreate has run.
	 */
	protected Context context;
	
	/**
	 * A single progress dialog that every showDialog call reuses.
	 */
	private ProgressDialog dialog;

	@Override
	public void setOnLifeCycleChangeListener(
			OnLifeCycleChangeListener onLifeCycleChangeListener) {
		this.onLifeCycleChangeListener = onLifeCycleChangeListener;
	}

	public void setOnClickBackKeyListener(
			OnClickBackKeyListener onClickBackKeyListener) {
		this.onClickBackKeyListener = onClickBackKeyListener;
	}

	public void setOnActivityResultListener(
			OnActivityResultListener onActivityResultListener) {
		this.onActivityResultListener = onActivityResultListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		if (onLifeCycleChangeListener != null) {
			onLifeCycleChangeListener.onLifeCycleCreate();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (onLifeCycleChangeListener != null) {
			onLifeCycleChangeListener.onLifeCycleStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (onLifeCycleChangeListener != null) {
			onLifeCycleChangeListener.onLifeCycleResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (onLifeCycleChangeListener != null) {
			onLifeCycleChangeListener.onLifeCyclePause();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (onLifeCycleChangeListener != null) {
			onLifeCycleChangeListener.onLifeCycleStop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (onLifeCycleChangeListener != null) {
			onLifeCycleChangeListener.onLifeCycleDestroy();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A listener that returns true consumes the back press; false, or no listener, falls
		// through to the framework's normal handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && onClickBackKeyListener != null){
			boolean isIntercept = onClickBackKeyListener.onClickBackKey();
			if (isIntercept) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded whatever its requestCode, so the listener has to filter by
		// code itself.
		super.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListener != null) {
			onActivityResultListener.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void showToast(String msg) {
		ToastUtils.showToast(msg);
	}

	protected void showToast(String msg,int duration){
		ToastUtils.showToast(msg, duration);
	}

	protected void p(String s) {
		System.out.println(s);
	}
	
	/**
	 * A null handler, or one that is already cancelled, is left alone; otherwise cancel is called
	 * with true.
	 */
	protected void cancelHttpHandler(HttpHandler<String> httpHandler) {
		if (httpHandler != null) {
			if (!httpHandler.isCancelled()) {
				httpHandler.cancel(true);
			}
		}
	}
	
	protected void showDialog(String message) {
		showDialog("", message);
	}
	
	/**
	 * If a dialog is already showing, its title and message are updated in place rather than
	 * opening a second one; the one-argument overload passes an empty title.
	 */
	protected void showDialog(String title, String message) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setTitle(title);
			dialog.setMessage(message);
		} else {
			dialog = ProgressDialog.show(this, title, message);
		}
	}
	
	/**
	 * Does nothing when no dialog is showing; after dismissal isShowing is false, so the next
	 * showDialog creates a new dialog.
	 */
	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
