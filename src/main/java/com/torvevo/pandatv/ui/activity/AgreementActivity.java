/*
 * Shows the agreement page in a WebView under the "协议说明" title, loading AGREEMENT_URL once in
 * onCreate.
 */
package com.torvevo.pandatv.ui.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvevo.pandatv.R;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.ui.util.TitleUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_agreement)
public class AgreementActivity extends BaseActivity {
    @ViewInject(R.id.agreement_wb)
    private WebView agreement_wb;
    public static final String AGREEMENT_URL="http://files.example:32202/web/agreement.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleUtils titleUtils=new TitleUtils(this);
        titleUtils.setTitle("协议说明");
        // LOAD_DEFAULT lets the WebView use its cache according to normal HTTP cache headers.
        agreement_wb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript is switched on because WebView disables it by default.
        agreement_wb.getSettings().setJavaScriptEnabled(true);
        agreement_wb.setWebChromeClient(new WebChromeClient());
        // With a plain WebViewClient set, links followed inside the page load in this WebView
        // rather than being handed to an external browser.
        agreement_wb.setWebViewClient(new WebViewClient());
        agreement_wb.loadUrl(AGREEMENT_URL);
    }
}
