/*
 * Template for dialog fragments. The final onCreateDialog builds the dialog through the
 * overridable createDialog and drops the default title unless isNoDefTitle is cleared. It then
 * sets the layout from getContentRes and lets the subclass wire views in initViews. The class also
 * carries a baseUrl, an integer modeTag and an ICallBack through which a dialog can send Message
 * objects to its owner.
 */
package com.torvevo.pandatv.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

public abstract class BaseDialogFragment extends DialogFragment {
	public static final int WHAT_DISMISS = -2;
	protected String baseUrl;
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public ICallBack getCallBack() {
		return callBack;
	}
	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}
	protected ICallBack callBack;
	public interface ICallBack {
		void onCallBackMsg(BaseDialogFragment whoIs, Message msg);
	}

	protected boolean isNoDefTitle = true;
	@LayoutRes
	abstract protected int getContentRes();
	@NonNull
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog=createDialog(savedInstanceState);
		int res = getContentRes();
		// The title feature is requested before setContentView because Android rejects window
		// features once content has been added.
		if(isNoDefTitle){
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}else if(Build.VERSION.SDK_INT>=23){
		}
		// A content resource of 0 skips setContentView and leaves the dialog's default content for
		// initViews.
		if(res!=0){
			dialog.setContentView(res);
		}
		initViews(dialog,savedInstanceState);
		return dialog;
	}
	/**
	 * Default returns DialogFragment's plain Dialog; override it to supply another Dialog type.
	 */
	protected Dialog createDialog(Bundle savedInstanceState){
		return super.onCreateDialog(savedInstanceState);
	}
	abstract protected void initViews(Dialog dialog,Bundle savedInstanceState);
	protected void toast(String msg) {
		if(!TextUtils.isEmpty(msg)){
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
	protected void toast(@StringRes int strRes) {
		// Exceptions from this toast are printed rather than thrown.
		try {
			Toast.makeText(getContext(), strRes, Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getModeTag() {
		return modeTag;
	}
	public void setModeTag(int modeTag) {
		this.modeTag = modeTag;
	}
	protected int modeTag;

}
