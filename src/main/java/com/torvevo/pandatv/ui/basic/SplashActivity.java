/*
 * Shows a splash screen with a slideshow of start-up ads fetched from the network, then opens the
 * next screen. onCreate starts the ad request, arms a 6 s fallback that leaves, and schedules a 2
 * s task that either starts the slideshow or leaves. The request callback and that task share
 * homes, handler and startTime, so whichever runs later with the list in hand starts the slideshow
 * at index 0. Most exits go through openMainActivity, whose isOpened flag keeps later timers from
 * launching a second screen.
 */
package com.torvevo.pandatv.ui.basic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.gridsum.mobiledissector.MobileAppTracker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.api.Api;
import com.torvevo.pandatv.api.JsonParser;
import com.torvevo.pandatv.bean.HomeStart;
import com.torvevo.pandatv.common.ConfigKeep;
import com.torvevo.pandatv.ui.base.BaseActivity;
import com.torvevo.pandatv.ui.handler.OpenHandler;
import com.torvevo.pandatv.ui.handler.TrackEventHandler;
import com.torvevo.pandatv.utils.HttpUtils;
import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.torvevo.pandatv.utils.NetworkType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 启动页
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
	@ViewInject(R.id.btn_skip)
	private TextView btnSkip;

	@ViewInject(R.id.image_switcher)
	private ImageSwitcher switcher;

	@ViewInject(R.id.progress_bar)
	private ProgressBar progressBar;

	/**
	 * Upper bound in ms before leaving: the fallback posted in onCreate fires after 6000 ms unless
	 * a later step cancels or replaces it.
	 */
	private static final int TIMEOUT = 1000 * 6;

	/** 启动页广告图片显示时长：毫秒 */
	public static final int WELCOME_COVER_DURATION = 1000 * 2;

	/** handler */
	private Handler handler = new Handler();

	/**
	 * Filled by the ad request callback and null until the reply arrives; the delayed show task
	 * and the slideshow read it.
	 */
	private List<HomeStart> homes;

	/**
	 * The ad whose image the slideshow last started loading; a tap on the switcher acts on this
	 * entry.
	 */
	private HomeStart homeStart;

	/**
	 * Set in onCreate before the request is sent, so the callback can tell how much of the 2 s
	 * cover time has already passed.
	 */
	private long startTime = 0;

	/**
	 * True once a web page was opened or skip was tapped; the slideshow's last step then does not
	 * call openMainActivity itself.
	 */
	private boolean isIntoWeb=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must run first: the annotated views are null until injected, and every later step
			// uses them.
			ViewUtils.inject(this);

			switcher.setInAnimation(this, R.anim.fade_in);
			switcher.setOutAnimation(this, R.anim.fade_out);
			// The factory supplies the ImageViews the switcher fades between.
			switcher.setFactory(viewFactory);

			startTime = System.currentTimeMillis();

			// Skip stays hidden until the first slide runs, which makes it visible.
			btnSkip.setVisibility(View.GONE);

			/** 提示网络状态 */
			hintCurrentNetwordState();
			/** 启动页广告 */
			getStartAd();
			/** 延迟跳转 */
			delayedOpenMainActivity();

			/** 延迟显示广告图 */
			delayedShowAd();

		} catch (Exception e) {
			// Errors are reported to analytics and swallowed, so the activity stays on the splash
			// screen with whatever timers were already posted.
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}

	ViewSwitcher.ViewFactory viewFactory = new ViewSwitcher.ViewFactory() {

		@Override
		public View makeView() {
			ImageView i = new ImageView(SplashActivity.this);
			// Center-crop fills the full-screen frame without distortion, trimming edges that
			// don't fit.
			i.setScaleType(ImageView.ScaleType.CENTER_CROP);
			i.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return i;
		}
	};

	/**
	 * 开屏广告
	 */
	@OnClick(R.id.image_switcher)
	public void onClickImage(View v) {
		try {
			if (homeStart != null) {
				if (!TextUtils.isEmpty(homeStart.getOutUrl())) {// 存在就打开链接
					String url = homeStart.getOutUrl();
					if (isAvaiableUrl(url)) {
						// isIntoWeb takes openWeb's result; onActivityResult opens the next screen
						// when request code 1 returns.
						isIntoWeb = OpenHandler.openWeb(SplashActivity.this, homeStart.getOutUrl(), 1);
						if(isIntoWeb){
							TrackEventHandler.trackEvent("", "", "广告点击", SplashActivity.this);
						}
					} else {
						if (!TextUtils.isEmpty(url)) {
							// A non-http value is passed to MainActivity as "POS_STR"; this
							// activity then finishes.
							Intent homeIntent = new Intent(SplashActivity.this, MainActivity.class);
							homeIntent.putExtra("POS_STR", url);
							// Setting isOpened makes the pending timers' openMainActivity calls do
							// nothing; this path also bypasses the first-open check there.
							isOpened = true;
							startActivity(homeIntent);
							finish();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}
	
	/**
	 * 开屏广告 跳过按钮
	 */
	@OnClick(R.id.btn_skip)
	public void onClickSkip(View view) {
		// Also stops a still-pending slideshow step from trying to leave again once it runs out of
		// slides.
		isIntoWeb=true;
		openMainActivity();
	}

	/**
	 * 提示当前网络状态
	 */
	private void hintCurrentNetwordState() {
		try {
			if (HttpUtils.isNetworkConnected(this)) { // 网络可用
				// A toast appears only when a connection exists and it is a mobile one; no
				// connection gives no toast.
				if (HttpUtils.getNetworkType(this) == NetworkType.MOBILE) {
					showToast("当前使用2G/3G/4G网络", 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}

	/**
	 * 获取启动页广告
	 */
	private void getStartAd() {
		try {
			Api.getTspResourcesListData(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// Hidden on success and on failure alike.
						progressBar.setVisibility(View.GONE);
						String json = responseInfo.result;
						// The parser result may be null or empty; both cases are handled below.
						homes = JsonParser.getTspResourcesListData(json);

						// 下载其它图片，用于轮播
						downloadImgs();
						
						// 如果没有广告，直接跳转至主页
						if (homes == null || homes.size() <= 0) {
							// No ads: the 6 s fallback is swapped for one 2 s from now.
							handler.removeCallbacks(openMainActivityRunnable);
							handler.postDelayed(openMainActivityRunnable, WELCOME_COVER_DURATION);
						} else {
							// With ads, the fallback is cancelled; the slideshow decides when to
							// leave.
							handler.removeCallbacks(openMainActivityRunnable);

							// 已超过显示时长则立即开始轮播广告，否则由延迟任务开始轮播
							long needTime = System.currentTimeMillis() - startTime;
							// Example: reply at 2.5 s gives needTime 2500 ≥ 2000, so slides start
							// here; reply at 1.2 s leaves it to the task posted by delayedShowAd
							// at 2 s.
							if (needTime >= WELCOME_COVER_DURATION) {
								new AutoSwitchImages(homes, switcher, 0).run();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(context, e);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					try {
						// On failure the fallback is shortened to 2 s from now.
						handler.removeCallbacks(openMainActivityRunnable);
						handler.postDelayed(openMainActivityRunnable,
								WELCOME_COVER_DURATION);
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(context, e);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(this, e);
		}
	}
	/**
	 * 下载图片
	 */
	private void downloadImgs() {
		try {
			if (homes != null && homes.size() > 0) {
				for (HomeStart home : homes) {
					imageLoader.loadImage(home.getResourceUrl(),options,null);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(context, e);
		}
	}
	/**
	 * 延迟显示广告图片
	 */
	private void delayedShowAd(){
		handler.postDelayed(new Runnable(){
				
			@Override
			public void run() {
				// Runs 2 s after onCreate; with no list yet, or an empty one, the activity leaves
				// at once.
				if (homes != null && homes.size() > 0) {
					handler.removeCallbacks(openMainActivityRunnable);
					new AutoSwitchImages(homes , switcher, 0).run();
				} else {
					openMainActivity();
				}
			}
		 }, WELCOME_COVER_DURATION);
	}
	
	/**
	 * 打开首页
	 */
	private Runnable openMainActivityRunnable = new Runnable() {

		@Override
		public void run() {
			openMainActivity();
		}
	};
	
	/**
	 * 延迟跳转到其它界面
	 */
	private void delayedOpenMainActivity() {
		// The 6 s fallback; replaced or cancelled once the ad request settles.
		handler.postDelayed(openMainActivityRunnable, TIMEOUT);
	}

	/** 是否已跳转到下一个界面 */
	private boolean isOpened;

	/**
	 * Only the first call acts: isOpened is set before startActivity, so later timers or clicks
	 * return quietly. A first launch goes to LaunchSubscribeActivity and clears the first-open
	 * flag; any later launch goes to MainActivity.
	 */
	private void openMainActivity() {
		try {
			if (!isOpened) {
				isOpened = true;
				ConfigKeep config = new ConfigKeep(this);
				Intent homeIntent;
				if (config.isFirstOpen(true)) {// 用户首次使用本软件跳转到订阅界面
					homeIntent = new Intent(SplashActivity.this, LaunchSubscribeActivity.class);
					config.setFirstOpen(false);
				} else {
					homeIntent = new Intent(SplashActivity.this, MainActivity.class);
				}
				startActivity(homeIntent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(context, e);
		}
	}

	/**
	 * 检查是否为合法的url
	 */
	public static boolean isAvaiableUrl(String url) {
		boolean isUrl = true;
		try {
			if (TextUtils.isEmpty(url)) {
				isUrl = false;
			} else {
				if (url.startsWith("http") || url.startsWith("https")) {
					isUrl = true;
				} else {
					isUrl = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUrl;
	}

	/**
	 * Each run shows one ad and posts a fresh instance for the next index after 2 s; past the last
	 * index it leaves unless isIntoWeb is set.
	 */
	class AutoSwitchImages implements Runnable {

		private List<HomeStart> images;
		private ImageSwitcher switcher;
		private int currentIndex;

		public AutoSwitchImages(List<HomeStart> images, ImageSwitcher imageView,
				int currentIndex) {
			this.images = images;
			this.switcher = imageView;
			this.currentIndex = currentIndex;
		}

		@Override
		public void run() {
			try {
				btnSkip.setVisibility(View.VISIBLE);
				if (currentIndex < images.size()) {
					// homeStart changes before the bitmap arrives, so a tap during loading targets
					// the new ad.
					homeStart = images.get(currentIndex);
					String url = homeStart.getResourceUrl();
					ImageLoaderInterface.imageLoader.loadImage(url, ImageLoaderInterface.options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									try {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										BitmapDrawable bkg = new BitmapDrawable(
												getResources(), loadedImage);
										// The switcher changes only when a load completes; a
										// failed load leaves the previous image up.
										switcher.setImageDrawable(bkg);
									} catch (Exception e) {
										e.printStackTrace();
										MobclickAgent.reportError(context, e);
									}
								}
							});
					currentIndex++;
					// Example with 3 ads: slides at t, t+2 s and t+4 s; at t+6 s the index equals
					// 3 and the else branch runs.
					handler.postDelayed(new AutoSwitchImages(images,
							switcher, currentIndex), WELCOME_COVER_DURATION);
				} else {
					if(!isIntoWeb){
						openMainActivity();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MobclickAgent.reportError(context, e);
			}
		}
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
		MobileAppTracker.onPause(this, "启动页");
	}

	@Override
	public void onDestroy() {
		// Drops every pending fallback, show task and slideshow step so none fires after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			openMainActivity();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed, so the splash cannot be dismissed with it.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
