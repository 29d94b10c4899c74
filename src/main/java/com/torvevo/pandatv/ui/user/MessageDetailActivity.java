/*
 * Shows one message received as the serializable "content" extra. The title and release time go
 * into text views, and the body goes through a WebView that loads a bundled HTML page. This
 * activity is registered in the page as the JavaScript object "news". When the page finishes
 * loading, showContent runs setIntro() in it, and the page can read the body text through getBody.
 */
package com.torvevo.pandatv.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.Content;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.L;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_my_message_all_detial)
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class MessageDetailActivity extends BaseActivity implements ImageLoaderInterface {

	@ViewInject(R.id.tv_remind_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_remind_time)
	private TextView tvTime;
	@ViewInject(R.id.webview_mymessage)
	private WebView webView;
	@ViewInject(R.id.iv_bottom_backs)
	private ImageView ivBack;
	// Can be null if the extra is missing. loadInfo and getBody both check for null.
	private Content content;
	
	public static final String TAG = MessageDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		content = (Content) intent.getSerializableExtra("content");
		init();
		loadInfo();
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
		MobileAppTracker.onPause(this, "消息详细");
	}

	private void init() {
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		// Exposes the @JavascriptInterface methods showContent and getBody to the page under the
		// name "news".
		webView.addJavascriptInterface(this, "news");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// The page is loaded only after both clients are set, so onPageFinished is delivered to
		// MyWebViewClient.
		webView.loadUrl("file:///android_asset/showmessage.html");
	}

	private void loadInfo() {
		if (content != null) {

			tvTitle.setText(content.getTitle());
			tvTime.setText(content.getReleaseTime());
			L.v(TAG, "info:" + content.getInfo());
		}
	}

	// Called from onPageFinished and also open to the page. It runs the page's setIntro function.
	@JavascriptInterface
	public void showContent() {
		try {
			webView.loadUrl("javascript:setIntro()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String getBody() {
		// Returns an empty string when no message was passed in.
		return content == null ? "" : content.getInfo();
	}

	@OnClick(value = { R.id.iv_bottom_backs })
	public void onClick(View v) {
		if (v == ivBack) {
			finish();
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			L.v(TAG, " onPageFinished");
			super.onPageFinished(view, url);
			// Running setIntro only after the page has finished loading means it runs against the
			// loaded page.
			showContent();
		}
	}
}
