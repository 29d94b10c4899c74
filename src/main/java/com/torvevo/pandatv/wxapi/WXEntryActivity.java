package com.torvevo.pandatv.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvevo.pandatv.bean.EventBean;
import com.torvevo.pandatv.bean.ShareContent;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.ToastUtils;

/**
 * WeChat opens this activity with the answer to a share. Before sharing, the share screen sets
 * content (a ShareContent or an EventBean) and scene (SendMessageToWX.Req.WXSceneSession or
 * WXSceneTimeline); a successful share is then tracked with them.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	// the app id registered for the WeChat SDK
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/** the content being shared */
	public static Object content;
	/** where it is shared: a chat or the moments */
	public static int scene;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	/**
	 * An intent that carries no WeChat answer ends the activity at once.
	 */
	private void handle(Intent intent) {
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	/**
	 * A request from WeChat: this app serves none, so the activity just closes.
	 */
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ToastUtils.showToast("分享成功");
			track();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtils.showToast("分享取消");
			break;
		default:
			ToastUtils.showToast("分享失败");
			break;
		}
		content = null;
		finish();
	}

	/**
	 * Tracks the share like the QQ shares are: the title as action, "分享_" and the platform as
	 * category, where the content came from as label.
	 */
	private void track() {
		String platform = scene == SendMessageToWX.Req.WXSceneTimeline ? "朋友圈" : "微信";
		if (content instanceof ShareContent) {
			ShareContent shareContent = (ShareContent) content;
			TrackEventHandler.trackEvent(shareContent.getTitle(), "分享_" + platform,
					shareContent.getComeFrom(), this);
		} else if (content instanceof EventBean) {
			EventBean eventBean = (EventBean) content;
			TrackEventHandler.trackEvent(eventBean.getTitle(), "分享_" + platform,
					eventBean.getComeFrom(), this);
		}
	}
}
