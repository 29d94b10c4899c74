/*
 * Shows a fixed event page in a WebView with default caching and a plain WebChromeClient.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_campus_info)
public class CampusInfoActivity extends BaseActivity {

	private final String url = "http://app.broadcaster.example/tv/event/HD_WQX/";
	@ViewInject(R.id.campus_web)
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// JavaScript is left at WebView's default, which is off.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// No WebViewClient is set, so links followed from the loaded page go to the system's
		// default handling instead of this view.
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
	}
}
