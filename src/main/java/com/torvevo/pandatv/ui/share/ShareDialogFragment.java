/*
 * Shows a dialog that shares one ShareContent to four targets: two go through WeChatUtil and two
 * through the Tencent QQ SDK. The three-argument constructor stores the content, casts the context
 * to an Activity and builds the view. onClick then runs the chosen share, dismisses the dialog and
 * counts a share stat for the content id. QQ results come back through BaseUiListener, which posts
 * a message to myHandler, so the toast and tracking event run on the handler's thread. The WeChat
 * targets set static fields on WXEntryActivity, load the logo image, and share once it arrives or
 * fails to load.
 */
package com.torvevo.pandatv.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.ShareContent;
import com.torvevo.pandatv.ui.handler.StatHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareDialogFragment extends Dialog implements View.OnClickListener,ImageLoaderInterface {

	/**
	 * Static, so every instance shares it and each new dialog overwrites it; getShareBundle, init
	 * and myHandler all read this value.
	 */
	private static Context context = null;
	private Activity activity;
	private Button cancel;
	private TextView share_weixin,share_weixinpy,share_qq,share_qqzone;

	private ShareContent content;
	
	private Tencent mTencent;
	/**
	 * Message codes that BaseUiListener posts to myHandler.
	 */
	private static final int SHARE_RESULT_SUCESS = 1;
	private static final int SHARE_RESULT_FAILED = 2;

	/**
	 * Always applies R.style.MyDialogStyle; the theme argument is not passed on.
	 */
	public ShareDialogFragment(Context context, int theme) {
		super(context, R.style.MyDialogStyle);
	}

	public ShareDialogFragment(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException. The Tencent share
	 * calls need that Activity. init runs here, so the dialog is fully built when this constructor
	 * returns.
	 */
	public ShareDialogFragment(Context context, ShareContent content) {
		this(context, 0);
		ShareDialogFragment.context = context;
		this.activity = (Activity) context;
		this.content = content;
		init();
	}

	private void init() {
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_dialog_share);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		
		cancel = (Button) findViewById(R.id.cancel_dialog);
		cancel.setOnClickListener(this);
		
		share_weixin = (TextView) findViewById(R.id.share_weixin);
		share_weixinpy = (TextView) findViewById(R.id.share_weixinpy);
		share_qq = (TextView) findViewById(R.id.share_qq);
		share_qqzone = (TextView) findViewById(R.id.share_qqzone);
		
		share_weixin.setOnClickListener(this);
		share_weixinpy.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// With no content every click is ignored, including cancel, so the dialog stays open.
		if (content == null) {
			return;
		}
		switch (v.getId()) {

		case R.id.share_weixin:
			onShareToWeiXin();
			this.dismiss();
			break;

		case R.id.share_weixinpy:
			onShareToPengyouquan();
			this.dismiss();
			break;
		case R.id.share_qq:
			onShareToQQ();
			this.dismiss();
			break;
		case R.id.share_qqzone:
			onShareToQQZone();
			this.dismiss();
			break;
		// Returns instead of breaking, so a cancel is not counted as a share below.
		case R.id.cancel_dialog:
			this.dismiss();
			return;
		}
		// Reached after each of the four share cases, so the stat records that a share was
		// started, not that it succeeded.
		StatHandler.count(StatHandler.StatOp.share, content.getId(), null);
	}
	
	//QQ 
	private void onShareToQQ() {
		Bundle params = getShareBundle();
		mTencent.shareToQQ(activity, params, new BaseUiListener("QQ"));
	}
	
	/**
	 * QQ share parameters: title and target link from the content, a fixed logo image URL, and the
	 * app name from resources.
	 */
	private Bundle getShareBundle(){
		Bundle params = new Bundle();
		params.putString("title", content.getTitle());
		params.putString("imageUrl", "http://images.example/share/logo.png");
		params.putString("targetUrl", content.getShareUrl());
		params.putString("appName", context.getString(R.string.app_name));
		return params;
	}
	
	private void onShareToQQZone(){
		
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content.getTitle());
		params.putString("targetUrl", content.getShareUrl());
		// The QZone share takes a list of image URLs rather than one string, so the logo goes into
		// an ArrayList under the same key.
		ArrayList<String> imageUrls = new ArrayList<String>();  
		imageUrls.add("http://images.example/share/logo.png");
		params.putStringArrayList("imageUrl", imageUrls);
		params.putInt("cflag", 1);
		mTencent.shareToQzone(activity, params, new BaseUiListener("QQ空间"));
	}
	/*
	 * 如果用户取消，您将收到回调onCancel返回,如果分享过程中发生异常，您将收到回调onError
	 */
	private class BaseUiListener implements IUiListener {

		/**
		 * Label sent back in msg.obj and used to build the tracking action name.
		 */
		private String platfrom;
		
		public BaseUiListener(String platfrom){
			this.platfrom = platfrom;
		}
		
		@Override
		public void onComplete(Object response) {
			// The cast expects a JSONObject from the SDK; doComplete does not read its values.
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {

			// Results go through myHandler instead of toasting here, so the toast and tracking run
			// on the thread that owns myHandler.
			Message msg = new Message();
			msg.what = SHARE_RESULT_SUCESS;
			msg.obj = platfrom;
			myHandler.sendMessage(msg);

		}
		
		@Override
		public void onError(UiError e) {
			// If the toast fails, the error is printed and swallowed so the failure message below
			// is still sent.
			try {
				ToastUtils.showToast(e.errorMessage);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			Message msg = new Message();
			msg.what = SHARE_RESULT_FAILED;
			myHandler.sendMessage(msg);
		}

		/**
		 * A cancel sends no message, so no toast appears.
		 */
		@Override
		public void onCancel() {
			
		}
		

	}
	/**
	 * Bound to the looper of the thread that constructs the dialog; any code other than the two
	 * result codes is ignored.
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_RESULT_SUCESS:
				ToastUtils.showToast("分享成功");
				if(content != null){
					// The action is the label with a prefix: a listener made with "QQ" yields
					// "分享_QQ".
					TrackEventHandler.trackEvent(content.getTitle(), "分享_"+msg.obj, content.getComeFrom(), context);
				}
				
				break;
			case SHARE_RESULT_FAILED:
				ToastUtils.showToast("分享失败");
				break;

			default:
				break;
			}
		}

	};
	//微信 
	private void onShareToWeiXin(){
		
		ToastUtils.showToast("加载中...");
		
		// Publishes the content and scene through static fields on WXEntryActivity before the
		// share is sent; a later share overwrites them.
		WXEntryActivity.content = content;
		WXEntryActivity.scene = SendMessageToWX.Req.WXSceneSession;
		// The 0 stored here is not used by this path, because shareToWXSceneSession passes its own
		// scene.
		WeChatUtil util = new WeChatUtil(context,0);
		// The logo loads off the main thread. A null bitmap is allowed; shareToWX then sends
		// without a thumbnail.
		imageLoader.loadImage("http://images.example/share/logo.png", new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				util.shareToWXSceneSession(content.getTitle(), content.getShareUrl(), bitmap);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				onLoadingComplete(imageUri, view, null);
			}
		});
	}
	private void onShareToPengyouquan(){
		
		ToastUtils.showToast("加载中...");
		
		WXEntryActivity.content = content;
		WXEntryActivity.scene = SendMessageToWX.Req.WXSceneTimeline;
		// Same flow as onShareToWeiXin but for the timeline scene; the 1 given here is likewise
		// overridden by shareToWXSceneTimeline.
		WeChatUtil util = new WeChatUtil(context,1);
		imageLoader.loadImage("http://images.example/share/logo.png", new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				util.shareToWXSceneTimeline(content.getTitle(), content.getShareUrl(), bitmap);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				onLoadingComplete(imageUri, view, null);
			}
		});
	}

}
