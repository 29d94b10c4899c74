/*
 * Opens the link in the intent's data URI in an in-app WebView and shows the page title and load
 * progress. The page can be shared using the EventBean passed as the "data" extra. As pages load,
 * the WebViewClient keeps that bean's share URL set to the current address without its query
 * string, so a share made later points at the page being viewed. QQ and Qzone shares go through
 * the Tencent SDK, whose listener posts to myHandler for a toast and a tracking event; WeChat
 * shares load a thumbnail first. A navigation whose URL holds usessionid ends the activity with
 * that value as its result, and on destroy the WebView is torn down and its cache files removed.
 */
package com.torvevo.pandatv.ui.web;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.bean.EventBean;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.ui.share.ShareDialogFragment;
import com.torvevo.pandatv.ui.share.WeChatUtil;
import com.torvevo.pandatv.utils.ToastUtils;
import com.torvevo.pandatv.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView web;
    public static final String TAG = WebActivity.class.getSimpleName();
    private WebSettings settings;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(R.id.web_share)
    private View vShare;
    @ViewInject(R.id.web_title)
    private TextView titleText;
    private PopupWindow popupwindow;
    /**
     * QQ分享
     */
    private View vQQShare;
    /**
     * QQ空间分享
     */
    private View vQQZoneShare;
    /**
     *微信分享
     */
    private View vWechatShare;
    /**
     *朋友圈分享
     */
    private View vWechatMoments;
    private Tencent mTencent;
    /**
     * Message codes read by myHandler; only the success code carries the platform label in
     * msg.obj.
     */
    private static final int SHARE_RESULT_SUCESS = 1;
    private static final int SHARE_RESULT_FAILED = 2;
    /**
     * Null when the intent has no "data" extra; the share button and the share-URL updates then do
     * nothing.
     */
    private EventBean content;//分享的数据
    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, and share results are shown from there. On success the tracked event name is "分享_"
     * plus the platform label, e.g. "分享_QQ" for a QQ share.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case SHARE_RESULT_SUCESS:
                    ToastUtils.showToast("分享成功");
                    if (content != null) {
                        TrackEventHandler.trackEvent(content.getTitle(),"分享_"+msg.obj,

                                content.getComeFrom(), context);
                    }
                    break;
                case SHARE_RESULT_FAILED:
                    ToastUtils.showToast("分享失败");
                    break;
            }
        };
    };
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle saveInstatnState) {
        super.onCreate(saveInstatnState);
        ViewUtils.inject(this);
        // Starts at 100 percent scale, and wide viewport plus overview mode fit wide pages to the
        // screen.
        web.setInitialScale(100);
        web.setWebChromeClient(new MyWebChromeClient());
        web.setWebViewClient(new MyWebViewClient());
        settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        // The database and app cache both live in the files dir plus "/webcache", the same folder
        // clearWebViewCache deletes.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);
        EventBean bean = (EventBean) getIntent().getSerializableExtra("data");
        if (bean != null) {
            // Tagging the source here puts "活动" in every share event tracked for this bean.
            bean.setComeFrom("活动");
        }
        content = bean;
        Uri uri = getIntent().getData();
        // Without a data URI the activity toasts and calls finish, but finish only schedules the
        // close, so the rest of onCreate still runs.
        if (uri != null) {
            web.loadUrl(uri.toString());
        } else {
            showToast("没有可供打开的链接");
            finish();
        }
        vShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (content != null) {
                    ShareDialogFragment dialog = new ShareDialogFragment(WebActivity.this,content);
                    dialog.show();                }
            }
        });
        init();


    }

    private void init() {
        // Creates the Tencent handle used by both QQ share paths; it has to exist before
        // onShareToQQ or onShareToQQZone runs.
        mTencent = Tencent.createInstance("QQ_APP_ID", context);
    }

    @SuppressWarnings("deprecation")
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.share_list, null,
                false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置popwindow出现和消失动画
        popupwindow.setAnimationStyle(R.style.AnimationFade);
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    // Nulling the field after dismiss makes the isShowing guards in the other
                    // handlers skip the already closed window.
                    popupwindow = null;
                }
                return false;
            }
        });
        vQQShare = customView.findViewById(R.id.v_qq_share);
        vQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareToQQ();
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
            }
        });
        vQQZoneShare = customView.findViewById(R.id.v_qq_zone_share);
        vQQZoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareToQQZone();
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
            }
        });
        vWechatShare = customView.findViewById(R.id.v_wechat_share);
        vWechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareToWeiXin();
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
            }
        });
        vWechatMoments = customView.findViewById(R.id.v_wechat_moments_share);
        vWechatMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareToPengyouquan();
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy so a destroyed view is no longer
        // in the layout. Nulling the field makes onKeyDown's null check fall through to the
        // default back handling.
        if (web != null) {
            ViewGroup parent = (ViewGroup) web.getParent();
            if (parent != null) {
                parent.removeView(web);
            }
            web.destroy();
            web = null;
        }
        super.onDestroy();
        clearWebViewCache();

    }

    /**
     * Suffix appended to getFilesDir(), shared by the cache path set in onCreate and the cleanup
     * in clearWebViewCache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * 清除WebView缓存
     */
    @SuppressWarnings("deprecation")
    private void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            // The database deletes sit in their own try, so a failure there does not skip the file
            // cleanup below.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        try {
            File appCacheDir = new File(getFilesDir().getAbsolutePath()
                    + APP_CACAHE_DIRNAME);
            Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

            File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
                    + "/webviewCache");
            Log.e(TAG, "webviewCacheDir path="
                    + webviewCacheDir.getAbsolutePath());

            // Each folder is removed only if it exists, through the recursive deleteFile below.
            if (webviewCacheDir.exists()) {
                deleteFile(webviewCacheDir);
            }
            if (appCacheDir.exists()) {
                deleteFile(appCacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a file or folder tree depth-first: plain files are deleted at once, and folders are
     * emptied child by child before the delete below removes them. For a plain file that delete is
     * a second call on a path already gone. Example: webcache/a/b.txt deletes b.txt, then a, then
     * webcache.
     */
    public void deleteFile(File file) {

        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics sessions are resumed here and paused in onPause so each visible period is
        // counted once.
        MobclickAgent.onResume(this);
        MobileAppTracker.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileAppTracker.onPause(this, "网页浏览器");
    }


    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            System.out.println("onReceivedTitle " + title);
            // A page may report no title, so a null title keeps the previous text.
            if (titleText != null && title != null) {
                titleText.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress arrives as 0 to 100 and fills the bar directly; onPageStarted and
            // onPageFinished show and hide it.
            progressBar.setProgress(newProgress);
            System.out.println("onProgressChanged " + newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e("onPageStarted ", url);
            progressBar.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(url) && content != null){
                int queryIndex = url.indexOf("?");
                String shareUrl = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
                content.setShareUrl(shareUrl);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            // Falls back to the WebView's own title, which may still be null, so the same null
            // guard applies.
            String title = view.getTitle();
            Log.e("onPageFinished title: ", title + " url:" + url);
            if (titleText != null && title != null) {
                titleText.setText(title);
            }
            // The share URL is set again on finish because the URL reported here can differ from
            // the one at start, and the last value set is the one used.
            if(!TextUtils.isEmpty(url) && content != null){
                int queryIndex = url.indexOf("?");
                String shareUrl = queryIndex >= 0 ? url.substring(0, queryIndex) : url;
                content.setShareUrl(shareUrl);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading " + url);
            if(!TextUtils.isEmpty(url)){
                if (url.contains("usessionid")) {
                    showToast("登录成功");
                    int startIndex = url.indexOf("=", url.indexOf("usessionid")) + 1;
                    int endIndex = url.indexOf("&", startIndex);
                    if (endIndex < 0) {
                        endIndex = url.length();
                    }
                    String usessionid = url.substring(startIndex,endIndex);
                    setResult(RESULT_OK, getIntent().putExtra("usessionid", usessionid));
                    finish();
                }
                view.loadUrl(url);
            }
            return true;
        }
    }

    @OnClick(R.id.img_back)
    public void onClick(View v){
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web != null
                && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * WXEntryActivity's static content and scene are set before the share so that activity can see
     * what was sent. Scene 0 pairs with shareToWXSceneSession here, and 1 pairs with the timeline
     * share below.
     */
    private void onShareToWeiXin() {
        ToastUtils.showToast("加载中...");
        WXEntryActivity.content = content;
        WXEntryActivity.scene = 0;
        WeChatUtil weChatUtil = new WeChatUtil(context, 0);
        // The image loads off the main thread; a failed load shares without a thumbnail.
        imageLoader.loadImage(content.getImg(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                weChatUtil.shareToWXSceneSession(content.getTitle(), content.getShareUrl(),
                        bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoadingComplete(imageUri, view, null);
            }
        });
    }

    /**
     * Same flow as onShareToWeiXin, but with scene 1 and a timeline share.
     */
    private void onShareToPengyouquan() {
        ToastUtils.showToast("加载中...");
        WXEntryActivity.content = content;
        WXEntryActivity.scene = 1;
        WeChatUtil weChatUtil = new WeChatUtil(context, 1);
        // The image loads off the main thread; a failed load shares without a thumbnail.
        imageLoader.loadImage(content.getImg(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                weChatUtil.shareToWXSceneTimeline(content.getTitle(), content.getShareUrl(),
                        bitmap);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoadingComplete(imageUri, view, null);
            }
        });
    }
    /**
     * The listener is labelled "QQ" so a success toast is followed by a tracking event under that
     * platform name.
     */
    private void onShareToQQ(){
        final Bundle params = getShareBundle();
        mTencent.shareToQQ(this, params, new BaseUiListener("QQ"));
    }
    /**
     * Builds the QQ share fields from content; targetUrl is the query-stripped address last set by
     * MyWebViewClient, or whatever the bean held if no page has loaded.
     */
    private Bundle getShareBundle() {
        final Bundle params = new Bundle();
        params.putString("title", content.getTitle());
        params.putString("imageUrl",content.getImg());
        params.putString("targetUrl", content.getShareUrl());
        params.putString("appName",
                context.getString(R.string.app_name));
        return params;
    }

    /**
     * 分享QQ空间
     */
    private void onShareToQQZone(){
        // Qzone takes the image URL as a one-element list under "imageUrl", not as the single
        // string getShareBundle uses.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", content.getTitle());
        params.putString("targetUrl", content.getShareUrl());
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(content.getImg());
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        mTencent.shareToQzone(this, params, new BaseUiListener("QQ空间"));
    }
    /**
     * QQ分享回调
     */
    private class BaseUiListener implements IUiListener {
        /**
         * Label for the platform, sent as msg.obj so it becomes part of the tracked event name.
         */
        private String platfrom;
        public BaseUiListener(String platfrom) {
            this.platfrom = platfrom;
        }
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }
        /**
         * The response content is not read: any completion posts success with the platform label.
         */
        protected void doComplete(JSONObject values) {
            Message msg = new Message();
            msg.what = SHARE_RESULT_SUCESS;
            msg.obj = platfrom;
            myHandler.sendMessage(msg);
        }
        @Override
        public void onError(UiError e) {
            // Showing the SDK's error text is wrapped so that a failure there still lets the
            // failure message below be posted.
            try {
                ToastUtils.showToast(e.errorMessage);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            Message msg = new Message();
            msg.what = SHARE_RESULT_FAILED;
            myHandler.sendMessage(msg);
        }
        @Override
        public void onCancel() {
        }

    }
}
