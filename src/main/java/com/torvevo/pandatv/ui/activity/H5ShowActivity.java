/*
 * Loads a web page, whose address arrives in the EX_PLAY_ID extra, inside a WebView with
 * JavaScript enabled, and maps two top and four bottom tab buttons to close, share, back, forward
 * and reload. init wires the buttons, configures the WebView, then appends the login token to the
 * address before loading it. The share action builds a new IShares object on each tap that reads
 * the current title and address fields. onDestroy destroys the WebView before the base class runs.
 */
package com.torvevo.pandatv.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.ui.fragment.ShareFragment;
import com.torvevo.pandatv.utils.IShares;
import com.torvevo.pandatv.utils.UserManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动详情
 */
@ContentView(R.layout.activity_h5_show)
public class H5ShowActivity extends BaseActivity implements View.OnClickListener {
    //进入该Activity的时候，传过来的值的标识
    public static final String EX_PLAY_ID = "ex_play__id";
    /**
     * Optional page title used as the share title and digest; when absent, fallbacks apply.
     */
    public static final String EX_TITLE = "ex_title";
    @ViewInject(R.id.h5_show_wv)
    private WebView h5_show_wv;
    //底部的tab的按钮
    @ViewInject(R.id.bottom_tab_1)
    View bottom1;
    @ViewInject(R.id.bottom_tab_2)
    View bottom2;
    @ViewInject(R.id.bottom_tab_3)
    View bottom3;
    @ViewInject(R.id.bottom_tab_4)
    View bottom4;
    @ViewInject(R.id.top_tab_1)
    View top1;
    @ViewInject(R.id.top_tab_5)
    View top5;
    /**
     * Holds the loaded address including the token suffix; the share URL is derived from it.
     */
    private String url;
    private String Title;
    private String ImageUrl;
    ShareFragment shareFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        top1.setOnClickListener(this);
        top5.setOnClickListener(this);
        bottom1.setOnClickListener(this);
        bottom2.setOnClickListener(this);
        bottom3.setOnClickListener(this);
        bottom4.setOnClickListener(this);
        h5_show_wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式

        WebSettings ws = h5_show_wv.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, lets an https page load some http resources such as images instead
            // of blocking all mixed content.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        h5_show_wv.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        h5_show_wv.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EX_PLAY_ID);
            Title = intent.getStringExtra(EX_TITLE);
            if (!TextUtils.isEmpty(url)) {
                url += "?token=";
                if (UserManager.getInstance().isLogin()) {
                    url += UserManager.getInstance().getToken();
                }
            }
            h5_show_wv.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        h5_show_wv.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_tab_1: //回退上页
                // Steps back through the WebView's own history first and closes the page only when
                // there is none.
                if (h5_show_wv.canGoBack()) {
                    h5_show_wv.goBack();
                } else {
                    super.onBackPressed();
                    finish();
                }
                break;
            case R.id.top_tab_5: //分享
                // Initialises the share SDK on every tap before the share dialog is shown.
                ShareSDK.initSDK(this);
                if (null == shareFragment)
                    shareFragment = new ShareFragment();
                IShares iShares = new IShares() {
                    @Override
                    public String getShareTitle() {
                        return TextUtils.isEmpty(Title) ? "爱看熊猫沃TV" : Title;
                    }

                    @Override
                    public String getShareImage() {
                        return "http://app.example/share/icon.png";
                    }

                    @Override
                    public String getDigest() {
                        // Falls back to the WebView's current page title when no title was passed
                        // in.
                        return TextUtils.isEmpty(Title) ? h5_show_wv.getTitle() : Title;
                    }

                    @Override
                    public String getShareURL() {
                        int i = url == null ? -1 : url.lastIndexOf("?token=");
                        return i < 0 ? url : url.substring(0, i + "?token=".length());
                    }
                };

                shareFragment.setShares(iShares);
                shareFragment.show(getSupportFragmentManager(), "shareFragment");
                break;
            case R.id.top_tab_1: // 返回到关闭
            case R.id.bottom_tab_4: // 关闭本页
                super.onBackPressed();
                finish();
                break;
            case R.id.bottom_tab_2://前进下页
                if (h5_show_wv.canGoForward()) {
                    h5_show_wv.goForward();
                }
                break;
            case R.id.bottom_tab_3: //刷新
                h5_show_wv.reload();
                break;
            default:
                break;
        }
    }
}
