/*
 * Base for detail screens that play video through a floating player helper and gate playback
 * behind login and authorization. onCreate reads the auto-rotate setting, registers a connectivity
 * receiver and reads the play id from the intent. It builds the login helper only when the layout
 * has the top login bar. initFloatVideoUtils lazily creates the player helper and registers this
 * activity as its full-screen, playing-time, menu, next, panel and net-prompt listener. Lifecycle
 * and orientation callbacks are forwarded to the helper. Without login or full authorization,
 * playback runs as a trial that stops at ProvedLength; login or auth results switch time listening
 * off, and location dialogs can block playback.
 */
package com.torvevo.pandatv.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.dialog.AlertDialogFragment;
import com.torvevo.pandatv.ui.dialog.PlayAlterFragment;
import com.torvevo.pandatv.ui.dialog.UnShelveDialogFragment;
import com.torvevo.pandatv.ui.dialog.UnSiChuanDialogFragment;
import com.torvevo.pandatv.ui.fragment.NetPromptFragment;
import com.torvevo.pandatv.ui.util.FloatViedioUtils;
import com.torvevo.pandatv.ui.util.OndemandAuthentication;
import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;
import com.torvevo.pandatv.ui.util.TopLoginToastHelper;
import com.torvevo.pandatv.ui.widget.WoPlayerView;
import com.torvevo.pandatv.utils.ICollect;
import com.torvevo.pandatv.utils.IShares;
import com.torvevo.pandatv.utils.LocationUtil;
import com.torvevo.pandatv.utils.NetModeUtil;
import com.torvevo.pandatv.utils.UserManager;

/**
 * 可播放activity基类
 */
public abstract class BaseCanPlayActivity extends BaseDetailActivity implements WoPlayerView.IFullScreenClick, WoPlayerView.IPlayingTimeListener, BDLocationListener {
	/**
	 * Intent extra key for the play id; checkBaseData finishes the activity when it is missing or
	 * empty.
	 */
	public static final String EX_PLAY_ID = "ex_play__id";

	/**
	 * Fragment manager tags, one per dialog, so each is shown under a stable tag.
	 */
	public static final String TAG_UN_SHELVE = "demand_un_shelve", TAG_PLAYALTER = "demand_play_alter",
			TAG_NETPROMPT = "demand_net_prompt", TAG_LOCATION_SC = "demand_lc_sc";
	public static final String TAG_LOCATION_NULL = "demand_play_alter_lc_null", TAG_LOCATION_GPS = "demand_play_alter_gps";
	/**
	 * Used both for the IntentFilter in onCreate and for matching the action in br.
	 */
	private final String Action_Net_Change = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * The first three codes select the dialog in showLocationDialog and are stored as the
	 * AlertDialogFragment mode tag; REQUEST_GPS is the request code for the location settings
	 * screen.
	 */
	protected final int LOCATION_DIALOG_NULL = 1901, LOCATION_DIALOG_GPS = 1902, LOCATION_DIALOG_SC = 1903, REQUEST_GPS = 4301;
	/** 播放的id */
	protected String basePlayId;
	/**
	 * One reused location dialog: GPS and NULL modes reuse it when it is an AlertDialogFragment,
	 * and SC mode swaps in an UnSiChuanDialogFragment.
	 */
	protected BaseDialogFragment locationDialog;
	/**
	 * Trial length in milliseconds: 1000 * 60 * 5 = 300000, i.e. five minutes.
	 */
	protected final long ProvedLength = 1000 * 60 * 5;
	/**
	 * Null until initFloatVideoUtils runs and reset to null in onDestroy, so most uses check for
	 * null first.
	 */
	protected FloatViedioUtils floatViedioUtils;
	protected TopLoginToastHelper topLoginToastHelper;
	/** 播放方式 */
	protected int programType;
	/** 是否已经调用播放 */
	protected boolean hasCalledPlay;
	/** 是否是新播放 */
	protected boolean isNewBase = true, isNew = true;
	/**
	 * Kept in step with playback by playingListener.
	 */
	protected boolean isPlaying;
	/** 播放中弹出的窗体 */
	protected PlayAlterFragment playAlterFragment;
	/** 未上架弹出的窗体 */
	protected UnShelveDialogFragment unShelveDialogFragment;
	/** 播放时暂存播放进度 */
	protected int playLengthTemp;
	/** 非wifi提醒页面 */
	protected NetPromptFragment netPromptFragment;
	/** 是否是竖屏模式 */
	protected boolean isPortrait = true;
	/** 是否开启自动旋转 */
	protected boolean isAutoRotate = false, isPlayerShowFull;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to true when nothing is stored.
		isAutoRotate = (boolean) SharedPreferencesUtil.getParam(this, "auto_rotate_state", true);
		IntentFilter inf = new IntentFilter(Action_Net_Change);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(br, inf);
		// May call finish(), but onCreate still runs to the end.
		checkBaseData();
		// The helper exists only when the layout contains the top login bar; canAutoRotate,
		// onFullScreenClick, onPlayedTime, checkAuth and checkLogin call it without a null check.
		if (findViewById(R.id.top_login_lay_unlogin) != null) {
			topLoginToastHelper = new TopLoginToastHelper(this);
			topLoginToastHelper.setCallBack(loginCallback);
			topLoginToastHelper.setBindCallback(new TopLoginToastHelper.IOnBindCallback() {

				@Override
				public void onBindCallback(Message msg) {
					whenBindCallback(msg);
				}
			});
			topLoginToastHelper.setAuthentication(new OndemandAuthentication());
		}
		JLog.e("base id=" + basePlayId);
	}

	/**
	 * Hook for bind messages from the login helper; empty by default.
	 */
	protected void whenBindCallback(Message msg) {

	}

	/**
	 * Forwards only connectivity-change broadcasts to recieveNetBrodcast.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Action_Net_Change.equals(action)) {
				recieveNetBrodcast();
			}
		}
	};

	/** 接收到网络的广播后处理 */
	protected void recieveNetBrodcast() {
		// 0 means no network, and 1 or more means connected.
		int netmode = NetModeUtil.GetNetype(this);
		if (netmode == 0) { // 非网络状态
			// Only acts while playing: shows the prompt, pauses, then notifies subclasses through
			// whenNetReceiveToPause.
			if (floatViedioUtils != null && floatViedioUtils.isPlaying()) {
				showNetPrompt();
				floatViedioUtils.pausePlay();
				whenNetReceiveToPause();
			}
		} else if (netmode >= 1) {
			// On reconnect, a prompt that is still showing is dismissed and handled as if the user
			// chose to continue.
			if (netPromptFragment != null && netPromptFragment.isShowing()) { // 有网络状态
				// The allowing-state-loss variant avoids the exception raised when a broadcast
				// arrives after the activity state is saved.
				netPromptFragment.dismissAllowingStateLoss();
				onNetPromptCallBacked(true);
			}
		}
	}

	/** 收到网络广播后，有正在播放，现在暂停时回调 继续在子类重写 */
	protected void whenNetReceiveToPause() {

	}

	/** 是否可以全屏 */
	protected boolean canAutoRotate() {
		return topLoginToastHelper.canFullScreen();
	}

	/** 获取该页面所需基本数据 */
	protected void checkBaseData() {

		// The extra data is passed to the subclass hook before the id is checked, so that hook
		// runs even when the activity is about to finish.
		basePlayId = getIntent().getStringExtra(EX_PLAY_ID);
		checkBaseData(getIntent().getSerializableExtra("ex_datas"));
		if (TextUtils.isEmpty(basePlayId)) {
			toast("数据错误");
			finish();
		}
	}

	protected void checkBaseData(Object obj) {

	}

	/** 下一个按钮点击回调 **/
	protected void nextBtnClick(View view) {

	}

	@Override
	protected void onPause() {
		if (floatViedioUtils != null) {
			// The position is saved before the helper pauses.
			playLengthTemp = floatViedioUtils.getPlayerView().getCurrentPosition();
			floatViedioUtils.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (floatViedioUtils != null)
			floatViedioUtils.onResume();
	}

	@Override
	public void onBackPressed() {
		// The helper gets the first chance and returns true when it handled the press itself.
		if (floatViedioUtils == null || !floatViedioUtils.onBackPress()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
		// hence the catch.
		try {
			unregisterReceiver(br);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (floatViedioUtils != null) {
			floatViedioUtils.onDestory();
			floatViedioUtils = null;
		}
		if (topLoginToastHelper != null) {
			topLoginToastHelper.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (floatViedioUtils != null) {
			// isPortrait is only updated when a player helper exists.
			isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
			if (isPortrait) {
				// Going to portrait blocks gesture scrolling and gives the helper the page scroll
				// from getCurrentScrollY before the switch. Going to landscape runs the subclass
				// hook first and re-enables gestures last.
				floatViedioUtils.getPlayerView().setForbidGestureScroll(true);
				floatViedioUtils.setScrolledY(getCurrentScrollY());
				floatViedioUtils.onChangeToPortrait();
				onChangedToPortrait(newConfig);
			} else {
				onChangedToLandscape(newConfig);
				floatViedioUtils.onChangeToPortraitLandscape();
				floatViedioUtils.getPlayerView().setForbidGestureScroll(false);
			}
			floatViedioUtils.onConfigurationChangedEnd(newConfig);
		}
	}

	/**
	 * 百度定位回调
	 */

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Only logs the address; subclasses may override.
		JLog.e("location=" + bdLocation.getAddrStr());

	}

	@Override
	public void onConnectHotSpotMessage(String message, int code) {

	}

	/** 检查此收藏是否属于此View */
	protected boolean checkCollect(ICollect collect) {

		return collect.getCollectId().equals(basePlayId);
	}

	/** 收藏状态改变 */
	protected boolean onCollectedChanged(ICollect collectData, boolean collected) {

		return false;
	}

	@Override
	protected final void onCollectSEnd(ICollect video, boolean isSuc, String msg) {

		if (checkCollect(video)) {
			onCollectEnd(isSuc, msg);
			// When the play-alter dialog started the request, it receives the result; otherwise a
			// non-empty message is toasted.
			if (isPlayAlterCollectCalling()) {
				playAlterFragment.collectChangeCallback(isSuc, msg);
			} else {
				if (!TextUtils.isEmpty(msg)) {
					toast(msg);
				}
			}
		}
	}

	@Override
	public boolean onFullScreenClick() {
		// Returning true intercepts the full-screen switch when the login helper disallows it.
		boolean intercept = !topLoginToastHelper.canFullScreen();
		if (intercept) {
			toast(R.string.unicom_expediency);
		}
		return intercept;
	}

	@Override
	public long onPlayedTime(long timeMil) {

		// Example: timeMil 120000 gives remain 180000 and play continues; timeMil 300000 gives
		// remain 0, so piolPlay stops the trial.
		long remain = ProvedLength - timeMil;
		if (remain <= 0) {
			piolPlay();
		} else {
			// While time is still left, a showing trial-end layer is removed and the player
			// re-enabled.
			if (topLoginToastHelper.isPilotEndLayShowing()) {
				enablePlayer(true);
				topLoginToastHelper.hidePilotEndLay();
			}
		}
		JLog.e("ca=" + remain + "  time=" + timeMil + "  proved=" + ProvedLength);

		return remain;
	}

	/** 试播 */
	protected void piolPlay() {
		// Disabling pauses playback and locks the player; the login helper then shows the
		// trial-end layer and the back control.
		enablePlayer(false);
		if (topLoginToastHelper != null) {
			topLoginToastHelper.showPilotEndLay();
			topLoginToastHelper.hideLoginToast();
			topLoginToastHelper.showBack();
		}
	}

	/**
	 * 检查播放权限
	 * 
	 * @param result
	 *            权限结果，2时标记登录已过期
	 */
	protected void checkAuth(int result) {
		// The helper records the auth code first; code 2 also marks the login as expired.
		topLoginToastHelper.setAuthCode(this, result);
		if (result == 2) {
			UserManager.getInstance().setLoginExpired(true);
		}
		// Full play rights stop trial timing; anything else keeps it running.
		if (topLoginToastHelper.canPlayAll()) {
			closeTimeListen();
			topLoginToastHelper.hidePilotEndLay();
		} else
			openTimeListen();
	}

	/** 当前栏目未上架弹出框 */
	protected void showUnShelveDialog() {

		// The dialog is created once and reused; it is not shown again while resumed.
		if (unShelveDialogFragment != null) {
			if (unShelveDialogFragment.isResumed())
				return;
		} else {
			unShelveDialogFragment = new UnShelveDialogFragment();
			unShelveDialogFragment.setCallBack(new BaseDialogFragment.ICallBack() {

				@Override
				public void onCallBackMsg(BaseDialogFragment dialog, Message msg) {
					// A message with what == -2 closes this activity.
					if (msg != null && msg.what == -2) {
						finish();
					}
				}
			});
		}
		unShelveDialogFragment.show(getSupportFragmentManager(), TAG_UN_SHELVE);
	}

	protected void dismissLocationDialog() {

		if (locationDialog != null)
			locationDialog.dismiss();
	}

	protected void showLocationDialog(int mode) {

		// Returns without showing when the dialog is already resumed or the mode is unknown.
		// Otherwise it picks the tag and dialog for the mode, reusing the existing instance where
		// its type allows.
		String tag = null;
		if (locationDialog != null) {
			if (locationDialog.isResumed())
				return;
			else
				switch (mode) {
				case LOCATION_DIALOG_NULL:
					tag = TAG_LOCATION_NULL;
					locationDialog = resetLocationNullDialog(locationDialog);
					break;
				case LOCATION_DIALOG_GPS:
					tag = TAG_LOCATION_GPS;
					locationDialog = resetLocationGPSDialog(locationDialog);
					break;
				case LOCATION_DIALOG_SC:
					tag = TAG_LOCATION_SC;
					if (!(locationDialog instanceof UnSiChuanDialogFragment))
						locationDialog = new UnSiChuanDialogFragment();
					break;
				default:
					return;
				}
		} else {
			switch (mode) {
			case LOCATION_DIALOG_NULL:
				tag = TAG_LOCATION_NULL;
				locationDialog = resetLocationNullDialog(locationDialog);
				break;
			case LOCATION_DIALOG_GPS:
				tag = TAG_LOCATION_GPS;
				locationDialog = resetLocationGPSDialog(locationDialog);
				break;
			case LOCATION_DIALOG_SC:
				tag = TAG_LOCATION_SC;
				locationDialog = new UnSiChuanDialogFragment();
				break;
			default:
				return;
			}
		}

		locationDialog.show(getSupportFragmentManager(), tag);
	}

	protected boolean checkLocation() {
		// Returns true to block play when GPS is off or the location is outside the region. An
		// unknown location (null) shows a dialog but does not block.
		boolean isIntercept = false;
		if (!LocationUtil.isGPSEnable(this)) {
			isIntercept = true;
			showLocationDialog(LOCATION_DIALOG_GPS);
		} else {
			Boolean b = mApplication.getLocationHelper().isInSiChuan();
			if (b == null) {
				showLocationDialog(LOCATION_DIALOG_NULL);
			} else if (!b) {
				isIntercept = true;
				showLocationDialog(LOCATION_DIALOG_SC);
			}
		}
		return isIntercept;
	}

	protected AlertDialogFragment createLocationDialog() {
		// OK in GPS mode opens location settings. The listener returns false for the OK view and
		// true for every other view.
		return new AlertDialogFragment().setOnViewClick(new AlertDialogFragment.OnViewClick() {

			@Override
			public boolean onViewClick(View v, int vName, int mode) {

				if (vName == AlertDialogFragment.VIEW_ITEM_OK) {
					if (locationDialog != null) {
						switch (locationDialog.getModeTag()) {
						case LOCATION_DIALOG_GPS:
							goSettingGPS();
							break;
						case LOCATION_DIALOG_SC:
							break;
						case LOCATION_DIALOG_NULL:
							break;
						default:
							break;
						}
					}
					return false;
				}
				return true;
			}
		}).setCallBackS(new BaseDialogFragment.ICallBack() {

			@Override
			public void onCallBackMsg(BaseDialogFragment dialog, Message msg) {

				// A message with what == -2 runs the onLocationDialogDismiss hook.
				if (msg != null && msg.what == -2) {
					onLocationDialogDismiss();
				}
			}
		});
	}

	protected AlertDialogFragment resetLocationGPSDialog(BaseDialogFragment base) {
		// Texts are only set when the mode tag changes, so re-showing in the same mode keeps the
		// dialog unchanged.
		AlertDialogFragment adf = (base != null && base instanceof AlertDialogFragment) ? (AlertDialogFragment) base : createLocationDialog();
		if (adf.getModeTag() != LOCATION_DIALOG_GPS) {
			adf.setModeTag(LOCATION_DIALOG_GPS);
			adf.setMsgStr(getString(R.string.gps_valued_when_play)).setOkStrRes(R.string.setting).setTitleStr(null);
		}
		return adf;
	}

	protected AlertDialogFragment resetLocationNullDialog(BaseDialogFragment base) {
		AlertDialogFragment adf = (base != null && base instanceof AlertDialogFragment) ? (AlertDialogFragment) base : createLocationDialog();
		if (adf.getModeTag() != LOCATION_DIALOG_NULL) {
			adf.setModeTag(LOCATION_DIALOG_NULL);
			adf.setMsgStr(getString(R.string.location_get_failed)).setOkStrRes(R.string.ok).setTitleStr(getString(R.string.location_get_failed_title));
		}
		return adf;
	}

	protected void goSettingGPS() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Started for a result with REQUEST_GPS, so the return from settings reaches
		// onActivityResult.
		startActivityForResult(intent, REQUEST_GPS);
	}

	protected void onLocationDialogDismiss() {

	}

	protected void enablePlayer(boolean enable) {

		if (floatViedioUtils != null) {
			// Disabling pauses first, then blocks play, touch and the control panel; enabling does
			// not resume playback by itself.
			boolean disable = !enable;
			if (disable)
				floatViedioUtils.pausePlay();
			floatViedioUtils.getPlayerView().setPlayEnable(enable);
			floatViedioUtils.forbidTouch(disable);
			floatViedioUtils.getPlayerView().hideControlPanl(disable);
		}
	}

	/**
	 * Page scroll offset handed to the helper when returning to portrait; 0 unless overridden.
	 */
	protected int getCurrentScrollY() {

		return 0;
	}

	/**
	 * Logged-in users stop trial timing and others start it; the login bar display is refreshed
	 * either way.
	 */
	protected void checkLogin() {
		UserManager um = UserManager.getInstance();
		if (um.isLogin()) {
			closeTimeListen();
		} else {
			openTimeListen();
		}
		topLoginToastHelper.setDisplay();
	}

	protected boolean whenLoginSuc(Message msg) {

		return false;
	}

	protected void openTimeListen() {

		// Attaches this activity as the time listener only when none is set, so an existing
		// listener is kept.
		if (floatViedioUtils != null) {
			floatViedioUtils.getPlayerView().setListenTime(true);
			if (floatViedioUtils.getPlayingTimeListener() == null)
				floatViedioUtils.setPlayingTimeListener(this);
		}
	}

	/** 是否可以关闭时间监听 */
	protected boolean canCloseTimeListen() {

		return true;
	}

	/**
	 * Returns whether the helper exists, which loginCallback uses as a condition for resuming.
	 */
	protected boolean closeTimeListen() {
		boolean b;
		if (b = floatViedioUtils != null) {
			floatViedioUtils.getPlayerView().setListenTime(false);
		}
		return b;
	}

	/**
	 * Only negative offsets, from pulling past the top, are mirrored. Example: t=-20, oldt=-10
	 * scrolls both to -20; t=15, oldt=-5 clamps both to 0; t=30, oldt=10 does nothing. Without the
	 * player, only topLay moves, and only while the login bar shows.
	 */
	protected void topScroll(ViewGroup topLay, int l, int t, int oldl, int oldt) {
		if (floatViedioUtils != null && floatViedioUtils.isShowing()) {
			if (t < oldt) {
				if (t < 0) {
					floatViedioUtils.scrollTo(l, t);
					topLay.scrollTo(l, t);
				}
			} else {
				if (t <= 0) {
					floatViedioUtils.scrollTo(l, t);
					topLay.scrollTo(l, t);
				} else if (oldt < 0) {
					floatViedioUtils.scrollTo(l, 0);
					topLay.scrollTo(l, 0);
				}
			}
		} else if (isTopLoginShowing()) {
			if (t < oldt) {
				if (t < 0) {
					topLay.scrollTo(l, t);
				}
			} else {
				if (t <= 0) {
					topLay.scrollTo(l, t);
				} else if (oldt < 0) {
					topLay.scrollTo(l, 0);
				}
			}
		}
	}

	protected boolean isPlayAlterCollectCalling() {

		return playAlterFragment != null && playAlterFragment.isCollectCalling();
	}

	protected void onCollectEnd(boolean isSuc, String msg) {

	}

	protected void onChangedToPortrait(Configuration newConfig) {

		// With auto-rotate on and playback stopped, the screen is locked back to portrait.
		if (topLoginToastHelper != null) {
			topLoginToastHelper.setLandscape(false);
		}
		if (isAutoRotate && playingListener.isStoped()) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	protected void onChangedToLandscape(Configuration newConfig) {

		if (topLoginToastHelper != null) {
			topLoginToastHelper.setLandscape(true);
			// If the control panel is visible during the switch to landscape, the login helper is
			// told so it can lay out alongside it.
			if (floatViedioUtils.isShowControlPanl()) {
				topLoginToastHelper.onPanlShow();
			}
		}
	}

	/** top登录是否显示 */
	protected boolean isTopLoginShowing() {

		return topLoginToastHelper != null && topLoginToastHelper.isLayShowing();
	}

	/** 非wifi网络时提示 */
	protected synchronized boolean showNetPrompt() {
		// Creates the prompt once and does not show it twice while it is showing; always returns
		// true.
		if (netPromptFragment == null) {
			netPromptFragment = new NetPromptFragment();
			netPromptFragment.setNetPromptCallBack(new NetPromptFragment.OnNetPromptCallBack() {

				@Override
				public void onNetPromptCallBack(boolean isContinue) {

					onNetPromptCallBacked(isContinue);
				}
			});
		} else if (netPromptFragment.isShowing()) {
			return true;
		}
		netPromptFragment.show(getSupportFragmentManager(), TAG_NETPROMPT);
		return true;
	}

	/** 网络回调继续时回调 */
	public void onNetPromptCallBacked(boolean isContinue) {

		if (floatViedioUtils != null) {
			// Continue resumes through the player view; declining stops the video.
			if (isContinue) {
				floatViedioUtils.getPlayerView().gnetContinue();
			} else {
				floatViedioUtils.stopVideoView();
			}
		}
	}

	/** 弹出播放的提示窗口，如果不可弹出则返回false */
	protected boolean showPlayAlterFragment() {
		// Created once; whenPlayAlterWillShow runs before every show, and the method always
		// returns true.
		if (playAlterFragment == null) {
			playAlterFragment = new PlayAlterFragment();
			playAlterFragment.setPlayAlterCallBack(playAlterCallBack);
		}
		whenPlayAlterWillShow();
		playAlterFragment.show(getSupportFragmentManager(), TAG_PLAYALTER);
		return true;
	}

	/** 播放提醒即将显示调用 */
	protected void whenPlayAlterWillShow() {

	}

	/**
	 * The menu button opens the play-alter dialog, and the next button forwards to nextBtnClick.
	 */
	private View.OnClickListener menuClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			showPlayAlterFragment();

		}
	}, nextClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			nextBtnClick(v);
		}
	};

	protected boolean initFloatVideoUtils(View popView, AbsoluteLayout absl, String path) {
		boolean create;
		// The helper is built only on the first call, with every listener attached.
		if (create = floatViedioUtils == null)
			floatViedioUtils = new FloatViedioUtils(this, popView, absl, path, false, setPlayerTopOnly()).forbidTouch(true).setOnPlayingListener(playingListener)
					.setPlayerMenuClick(menuClick).setPanlShowingListener(panlShowingListener).setFullScreenClick(this).setShowFull(true)
					.setPlayingTimeListener(this).setPlayerNextClick(nextClick).setNetPrompt(new WoPlayerView.OnNetPrompt() {
						@Override
						public boolean onNetPrompt() {
							return showNetPrompt();
						}
					});
		// Only on first creation: time listening is on for logged-out users, gestures are blocked
		// in portrait, then the floatVideoUtilsCreated hook runs.
		if (create) {
			floatViedioUtils.getPlayerView().setListenTime(!UserManager.getInstance().isLogin() ? true : false);
			if (isPortrait) {
				floatViedioUtils.getPlayerView().setForbidGestureScroll(true);
			}
			floatVideoUtilsCreated();
		}
		// The title is refreshed on every call; the return value tells whether the helper was just
		// created.
		floatViedioUtils.getPlayerView().setTitle(getPlayedTitle());
		return create;
	}

	/** 首次创建后继续调用,重写可添加需要的监听 */
	protected void floatVideoUtilsCreated() {

	}

	/** 初始化视频播放 使用全屏的只显示上部分，播放栏不显示 */
	protected boolean setPlayerTopOnly() {

		return false;
	}

	/** 播放栏显示的标题，重写即可更改之 */
	protected String getPlayedTitle() {

		return "";
	}

	protected WoPlayerView.IPanlShowingListener panlShowingListener = new WoPlayerView.IPanlShowingListener() {

		@Override
		public void onPanlShow() {
			if (topLoginToastHelper != null) {
				// When the panel shows, the login helper gets the helper's top height before it is
				// told the panel is showing.
				topLoginToastHelper.setPlaceHeight(floatViedioUtils.getTopHorHeight());
				topLoginToastHelper.onPanlShow();
			}
		}

		@Override
		public void onPanlHide() {
			if (topLoginToastHelper != null) {
				topLoginToastHelper.onPanlHide();
			}
		}
	};

	private FloatViedioUtils.OnPlayingListener playingListener = new FloatViedioUtils.OnPlayingListener() {
		// Starts true; onChangedToPortrait reads it to decide whether to lock the screen to
		// portrait.
		private boolean isStoped = true;

		@Override
		public void onChangedToPlaying() {
			isPlaying = true;
			isStoped = false;
			hasCalledPlay = true;
			// The screen is kept on while playing, and the flag is cleared in onChangeToUnPlaying.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (isAutoRotate) {
				// Sensor rotation is enabled only when auto-rotate is on and full screen is
				// allowed.
				if (canAutoRotate()) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		}

		@Override
		public void onChangeToUnPlaying() {
			isPlaying = false;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		@Override
		public void onChangedToStop() {
			isStoped = true;
			// On stop in portrait with auto-rotate on, the portrait lock is restored.
			if (isAutoRotate) {
				if (isPortrait) {
					if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
			}
		}

		@Override
		public boolean isStoped() {

			return isStoped;
		}
	};
	protected PlayAlterFragment.IPlayAlterCallBack playAlterCallBack = new PlayAlterFragment.IPlayAlterCallBack() {
		@Override
		public void onCollectChanged(ICollect video, boolean toCollect) {

			// A subclass returning true from onCollectedChanged takes over. Otherwise logged-in
			// users collect (0) or uncollect (1), and others are sent to login.
			if (onCollectedChanged(video, toCollect)) {
			} else {
				if (UserManager.getInstance().isLogin()) {
					collect(video, programType, toCollect ? 0 : 1);
				} else {
					topLoginToastHelper.callLoginAction();
				}
			}
		}

		@Override
		public void onShareClick(IShares video) {

			showShareFragment(video);
		}
	};

	protected BaseDialogFragment.ICallBack loginCallback = new BaseDialogFragment.ICallBack() {
		@Override
		public void onCallBackMsg(BaseDialogFragment dialog, Message msg) {

			JLog.e("sss login dismissed");
			UserManager um = UserManager.getInstance();
			// After the login dialog closes, only a successful login hides the prompts;
			// whenLoginSuc returning true suppresses resuming.
			if (um.isLogin()) {
				topLoginToastHelper.hideLoginToast();
				topLoginToastHelper.hidePilotEndLay();
				boolean isPlay = !whenLoginSuc(msg);
				// The conditions short-circuit in order: closeTimeListen runs only if
				// canCloseTimeListen allows it. Playback resumes at the current position only when
				// the player was stopped by being disabled.
				if (canCloseTimeListen() && closeTimeListen()&&isPlay&&floatViedioUtils.isUnPlayingByEnable()) {
					enablePlayer(true);
					floatViedioUtils.startPlay(floatViedioUtils.getPlayerView().getCurrentPosition());
				}
			}
		}
	};
}
