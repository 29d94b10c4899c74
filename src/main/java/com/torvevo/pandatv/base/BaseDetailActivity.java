/*
 * Base for detail screens that adds sharing and collecting to BaseActivity. Before super.onCreate
 * it initializes ShareSDK and installs a LayoutInflater factory that builds views through the
 * AppCompat delegate and sets the FontProvider typeface on every TextView. Sharing goes through a
 * reused ShareFragment fed with an IShares. Collecting sends a request through NetUtils with the
 * user's token and reports the outcome to the onCollectSEnd hook. onPause runs
 * updateHistoryWhenPause before the base pause.
 */
package com.torvevo.pandatv.base;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.http.AbsNetCallBack;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.fragment.ShareFragment;
import com.torvevo.pandatv.utils.FontProvider;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.IShares;
import com.torvevo.pandatv.utils.UserManager;

import java.lang.reflect.Type;

public abstract class BaseDetailActivity extends BaseActivity {
	public static final String EX_VIDEO_TYPE = "ex_video__type";
	public static final int VIDEO_TYPE_SIGLE = 0;
	public static final int VIDEO_TYPE_MULIT = 1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		ShareSDK.initSDK(this);
		// The factory has to be set before super.onCreate: a LayoutInflater accepts only one
		// factory, and AppCompat installs its own only when none is set. Views are still created
		// through getDelegate().createView, so AppCompat widget substitution is kept.
		LayoutInflaterCompat.setFactory(LayoutInflater.from(this), new LayoutInflaterFactory() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				View view = getDelegate().createView(parent, name, context, attrs);
				if (view != null && view instanceof TextView) {
					TextView tv = (TextView) view;
					String s = "set " + view.getId() + "  view" + view;
					Typeface tf = FontProvider.getTypeface(context);
					tv.setTypeface(tf);
					tv.setText(tv.getText());
					if (tf != Typeface.DEFAULT) {
					}
				}
				return view;
			}
		});
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty hook that onPause calls before super.onPause, so a subclass runs it ahead of the
	 * analytics page end.
	 */
	protected void updateHistoryWhenPause() {}
	@Override
	protected void onPause() {
		updateHistoryWhenPause();
		super.onPause();
	}

	protected ShareFragment shareFragment;

	/**
	 * A null IShares shows an error toast and no dialog. The fragment is created once and reused;
	 * each call replaces its shares before showing it under the tag "shareFragment".
	 */
	protected void showShareFragment(IShares shares) {
		if (shares == null) {
			toast("数据错误，请刷新后重试");
			return;
		}
		if (shareFragment == null) {
			shareFragment = new ShareFragment();
		}
		shareFragment.setShares(shares);
		shareFragment.show(getSupportFragmentManager(), "shareFragment");
	}

	/**
	 * useFragment is fixed to true, so the call goes to showShareFragment and the returned
	 * OnekeyShare is null.
	 */
	protected OnekeyShare initOneKeyShare(IShares shares) {
		OnekeyShare oks = null;
		final boolean useFragment = true;
		if (useFragment) {
			showShareFragment(shares);
		} else {
			if (shares != null) {
				oks = new OnekeyShare();
				// title标题
				oks.setTitle(shares.getShareTitle());
				// titleUrl QQ和QQ空间跳转链接
				oks.setTitleUrl(shares.getShareURL());
				// 多张图片时只取第一张
				String imgStr = shares.getShareImage();
				// Example: "a.jpg;b.jpg" gives "a.jpg"; a string without ';' is used as is.
				if (imgStr.contains(";")) {
					imgStr = imgStr.split(";")[0];
				}
				oks.setImageUrl(imgStr);
				JLog.e("img url->" + imgStr);
				oks.setSiteUrl("http://www.tvsite.example");
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				oks.setText(shares.getDigest());
				oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					@Override
					public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
						if ("Twitter".equals(platform.getName())) {
						}
						JLog.e("listener:" + platform.getPlatformActionListener());
						// Platform names are compared case-insensitively with "sinaweibo". That
						// platform gets the title and URL joined by a space as its text; every
						// other platform gets the URL as a webpage share.
						if (platform.getName().toLowerCase().contains("SinaWeibo".toLowerCase())) {
							String text = shares.getShareTitle() + " " + shares.getShareURL();
							paramsToShare.setText(text);
						} else {
							paramsToShare.setUrl(shares.getShareURL());
							paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
						}
					}
				});
				oks.show(BaseDetailActivity.this);
			}
		}
		return oks;
	}

	/**
	 * The collect id comes from getUpdateCollectId, which subclasses may override. The item is
	 * attached with setObj so both callbacks can read it back from obj and pass it to
	 * onCollectSEnd.
	 */
	protected void collect(final ICollect video, int type, int action) {
		JLog.e("collect action=" + action + "\n" + video);
		NetUtils.getInstance().getAdapter().collectProgram(UserManager.getInstance().getToken(),
				getUpdateCollectId(video), type, action, new AbsNetCallBack<Object>((Type) String.class) {
					@Override
					public void onSuc(Object result) {
						onCollectSEnd((ICollect) obj, true, null);
					}

					@Override
					public void onError(Throwable ex, String errorMsg) {
						// super.onError runs first, then the hook is told of the failure and given
						// the error message.
						super.onError(ex, errorMsg);
						onCollectSEnd((ICollect) obj, false, errorMsg);
					}
				}.setObj(video));
	}

	/**
	 * By default the item's own collect id is used.
	 */
	protected String getUpdateCollectId(ICollect video) {
		return video.getCollectId();
	}

	/**
	 * Empty hook that receives the item, whether the request succeeded, and the error message,
	 * which is null on success.
	 */
	protected void onCollectSEnd(ICollect video, boolean isSuc, String msg) {
	}
}
