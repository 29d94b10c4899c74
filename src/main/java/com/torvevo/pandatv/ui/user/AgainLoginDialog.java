/*
 * A dialog whose OK button logs the current user out, wipes the stored user data, refreshes the
 * MyCenterActivity given through setActivity, opens the login screen and then closes. Only the
 * single-argument constructor stores the context and runs init. init removes the title, inflates
 * the layout, injects views and fetches the user objects.
 */
package com.torvevo.pandatv.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.SharedUser;
import com.torvevo.pandatv.bean.User;

public  class AgainLoginDialog extends Dialog {
	
	private Context context;
	/**
	 * user and shareUser are static and shared by every instance. The activity passed to
	 * setActivity is held by this dialog only.
	 */
	private static User user;
	/**
	 * Rebuilt on every init with that dialog's context, replacing whatever an earlier instance
	 * created.
	 */
	private static SharedUser shareUser;
	/**
	 * Optional. When it is null, the OK handler skips the refresh of the user state.
	 */
	private MyCenterActivity activity;
	@ViewInject(R.id.dialog_textview)
	private TextView dialog_textview;
	
	
	public void setActivity(MyCenterActivity activity){
	    this.activity=activity;
	}
	public AgainLoginDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AgainLoginDialog(Context context, int theme) {
		super(context, theme);
	}

	public AgainLoginDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}


	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.againlogin_notice_dialog, null);
		setContentView(mView);
		// Injects against mView so the annotated field and the OnClick handler resolve inside the
		// inflated layout.
		ViewUtils.inject(this, mView);
		user = User.getInstance();
		shareUser = new SharedUser(context);
	}

	@OnClick({R.id.dialog_ok_button})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_ok_button:
			// The session and the stored data are cleared before initUserState, so the activity
			// reads a logged-out user when it refreshes.
			user.logout();
			user.clear();
			shareUser.clearUserInfo();
			if(activity!=null){
				activity.initUserState();
			}
			Intent intent=new Intent(context,UserLoginActivity.class);
			context.startActivity(intent);
			this.dismiss();
			break;
		default:
			break;
		}

	}


}
