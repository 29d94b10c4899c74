/*
 * Keeps a video player floating in an AbsoluteLayout over a placeholder "parent" view, sized and
 * placed on that view in portrait and stretched over the whole layout in landscape. Every
 * constructor funnels into the seven-argument one, which reads the status-bar height and calls
 * init; init inflates the player once through initFloatView and then moves, shows and optionally
 * starts it. The single flParam object holds the player's layout params and is rewritten by init,
 * the orientation callbacks and refreshVideoLocation, always as the parent's window position minus
 * statusHeight and otherHeight. Player events arrive through onStatusChanged and onInfo and are
 * passed on to listeners given through chainable setters. Several setters store the value and push
 * it to playerView only if it already exists, and initFloatView reapplies the stored top mode and
 * pending clarities. onDestory clears listeners, destroys the player and nulls context, so the
 * instance should not be used after it.
 */
package com.torvevo.pandatv.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jiongbull.jlog.JLog;
import com.welmenia.ijkplayLib.bean.IPlayClarity;
import com.welmenia.ijkplayLib.example.widget.IClarityChanged;
import com.welmenia.ijkplayLib.listener.OnShowThumbnailListener;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.beans.WoClarity;
import com.torvevo.pandatv.ui.widget.CircleProgressBar;
import com.torvevo.pandatv.ui.widget.WoPlayerView;
import com.torvevo.pandatv.utils.CustomMediaController;
import com.torvevo.pandatv.utils.Utils;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself with the WoPlayerView it builds as the status and info listener, and turns
 * those callbacks into calls on the caller's listeners.
 */
public 	class FloatViedioUtils  implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener, WoPlayerView.OnStatusChanged {
	private View parentView;
	private View backView;
	private int backViewColor;
	/**
	 * The parent* values are a snapshot of the parent's size and window position taken while not
	 * in landscape, reused to size the player again when returning to portrait; statusHeight is
	 * subtracted from every window y.
	 */
	private int parentHeight, parentWidth, parentX, parentY, statusHeight;
	private int scrolledY;
	/**
	 * When true, init leaves flParam at x=0, y=0 instead of aligning it with the parent's window
	 * location.
	 */
	private boolean isTop;
	private ProgressBar pb;
	private View mediaView;
	/**
	 * Remembered so setTopMode can be reapplied once initFloatView creates the player.
	 */
	private int topMode;
	private long currentPostion;
	private WoPlayerView playerView;
	private CircleProgressBar circlePb;
	/**
	 * Screen-dim wake lock created in the constructor and released in stopVideoView and onDestory
	 * when held.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * flParam is the one params object shared by mediaView; a non-null tempParam replaces it when
	 * leaving full screen.
	 */
	private AbsoluteLayout.LayoutParams tempParam, flParam;
	private CustomMediaController mediaController;
	private WoPlayerView.OnNetPrompt netPrompt;
	private IMediaPlayer.OnInfoListener onInfoListener;
	private WoPlayerView.OnStatusChanged onStatusChanged;
	private WoPlayerView.IPanlShowingListener panlShowingListener;
	private Context context;
	private Activity activity;
	private boolean isStop = false;
	private View.OnClickListener playerMenuClick, playerNextClick;
	private ImageView ivDefaultPic;
	private AbsoluteLayout videoLayout;
	private boolean isAboutStatusHeiht = true;
	/**
	 * When true, onChangeToPortrait clamps a negative y to 0 so the player is not pushed above the
	 * layout's top edge.
	 */
	private boolean isShowFull;
	private PowerManager powerManager;
	private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private String currentPath;
	private Uri uri;
	/**
	 * When true, initFloatView adds a plain colored view behind the player, sized like it but
	 * placed at 0,0.
	 */
	private boolean isBackValued;
    private WoPlayerView.IFullScreenClick fullScreenClick;
    /**
     * Set when clarities arrive before the player exists; initFloatView then applies claritiesTemp
     * and clears the flag.
     */
    private boolean shouldSetClaryty;
    private List<WoClarity> claritiesTemp;
    private IAutoPlay autoPlay;
    private boolean isAutoPlayNext;
    private OnPlayingListener onPlayingListener;
    /**
     * Applied to the player on every startPlay call and by setPlayerAutoPlay.
     */
    private boolean isPlayerAutoPlay;
    private boolean isLogin;


    /**
     * Plays the path at once, with no extra height offset and the player aligned to the parent.
     */
    public FloatViedioUtils(Context context, View parentView, AbsoluteLayout videoLayout,String path) {
		this(context, parentView,videoLayout, path, true);
	}

	public FloatViedioUtils(Context context, View parentView, AbsoluteLayout videoLayout,String path,boolean isPlayNow) {
		this(context,parentView,videoLayout,0,path,isPlayNow,false);
	}

	public FloatViedioUtils(Context context, View parentView, AbsoluteLayout videoLayout,String path,boolean isPlayNow, boolean isTop) {
		this(context,parentView,videoLayout,0,path,isPlayNow,isTop);
	}

	private SpeedSdkHelper speedSdkHelper;
	/**
	 * otherHeight is an extra vertical offset subtracted from the parent's window y, on top of the
	 * status-bar height.
	 */
	public FloatViedioUtils(Context context, View parentView, AbsoluteLayout videoLayout,int otherHeight,String path) {
		this(context,parentView,videoLayout,otherHeight,path,true,false);
	}

	public FloatViedioUtils(Context context, View parentView, AbsoluteLayout videoLayout,int otherHeight,List<? extends IPlayClarity> list) {
		this(context,parentView,videoLayout,otherHeight,list,true);

	}
	/**
	 * Delegates with an empty path and playNow false so the player is built but not started;
	 * mediaView is null on a fresh instance, so init has created playerView before setPlaySource
	 * runs here.
	 */
	public FloatViedioUtils(Context context, View parentView, AbsoluteLayout videoLayout,int otherHeight,List<? extends IPlayClarity> list,boolean playNow) {
		this(context,parentView,videoLayout,otherHeight,"",false,false);
		playerView.setPlaySource(list);
		if(playNow) {
			playerView.setAutoPlay(true).startPlay();
		}

	}
	/**
	 * activity must be set before getStatusHeight, which reads its resources, and statusHeight and
	 * otherHeight must both be set before init subtracts them from the window y.
	 */
	public FloatViedioUtils(Context context, View parentView,final AbsoluteLayout videoLayout, int otherHeight,String path, boolean isPlayNow, boolean isTop) {
		this.context = context;
		speedSdkHelper = new SpeedSdkHelper();
		this.otherHeight = otherHeight;
		if(context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.isTop = isTop;
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The wake-lock tag is the Activity's class name when the context is an Activity,
		// otherwise this class's name.
		String powerTag = this.getClass().getName();
		if(context instanceof Activity) {
			powerTag = context.getClass().getName();
		}
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, powerTag);
		this.parentView = parentView;
		this.videoLayout = videoLayout;
		statusHeight = getStatusHeight();
		init(path,isPlayNow);
	}
	
	public void setCurrentPostion(long currentPostion){
		this.currentPostion = currentPostion;
	}
	
	private int otherHeight;
	/**
	 * Places the player and selects entry pos of the list; in portrait it covers the parent, in
	 * landscape it fills the layout with MATCH_PARENT params.
	 */
	private void init(final List<? extends IPlayClarity> list,final int pos,boolean playNow) {
		if (isPortrait) {
			flParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 0, 0);
			flParam.width = parentView.getWidth();
			flParam.height = parentView.getHeight();
			JLog.e("isTOp="+isTop);
			if (!isTop) {
				int[] ints=new int[2];
				parentView.getLocationInWindow(ints);
				flParam.x = ints[0];
				flParam.y =ints[1];
                // Window coordinates include the status bar and any bar above the layout, so both
                // are removed: parent at window y 300, statusHeight 60, otherHeight 100 gives y
                // 140 inside videoLayout.
                flParam.y -= statusHeight;
                flParam.y -= otherHeight;

			}
		} else{
			flParam = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT,0,0);
		}
		// An index past the end falls back to 0, e.g. pos 5 with 3 entries plays entry 0; a
		// negative pos is passed on unchanged.
		int index = pos >= list.size() ? 0 : pos;
		if (mediaView == null) {
			initFloatView();
			// initFloatView leaves mediaView GONE, so it is shown here before the source is set.
			if (mediaView.getVisibility() == View.GONE)
				mediaView.setVisibility(View.VISIBLE);
			if(playNow) {
				playerView.setPlaySource(list).switchStream(index)
						.startPlay();
			}else{
				// Without playNow the controls are put into their idle layout, autoplay is
				// switched off and only the stream is selected.
				playerView.hideBottonBar(true);
				playerView.hideCenterPlayer(false);
                playerView.setAutoPlay(false);
				playerView.hideHideTopBar(false);
				playerView.switchStream(index);
			}
		} else {
			// The view already exists, so it is only moved to the new flParam rather than inflated
			// again.
			videoLayout.updateViewLayout(mediaView, flParam);
			if (mediaView.getVisibility() == View.GONE)
				mediaView.setVisibility(View.VISIBLE);
			if(playNow) {
				playerView.setPlaySource(list).switchStream(index).startPlay();
			}else{
				playerView.switchStream(index);
			}
		}
	}
	
	/**
	 * Unlike the list variant, this ignores isPortrait and always sizes the player to the parent.
	 */
	private void init(String path,boolean playNow) {

		flParam = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		flParam.width = parentView.getWidth();
		flParam.height = parentView.getHeight();
		if (!isTop) {
			int[] ints=new int[2];
            parentView.getLocationInWindow(ints);
			flParam.x = ints[0];
			flParam.y =ints[1];
            flParam.y -= statusHeight;
            flParam.y -= otherHeight;

		}
		if (mediaView == null) {
			initFloatView();
			if (mediaView.getVisibility() == View.GONE)
				mediaView.setVisibility(View.VISIBLE);
			if(playNow) {
				playerView.setPlaySource(path).startPlay();
			}else{
				playerView.hideBottonBar(true);
				playerView.hideCenterPlayer(false);
                playerView.setAutoPlay(false);
				playerView.hideHideTopBar(false);
			}
		} else {
			videoLayout.updateViewLayout(mediaView, flParam);
			if (mediaView.getVisibility() == View.GONE)
				mediaView.setVisibility(View.VISIBLE);
			if(playNow) {
				playerView.setPlaySource(path).startPlay();
			}
		}
	}

	/**
	 * Builds mediaView and playerView only on the first call; later calls just recompute flParam
	 * from the parent and move the view. In both cases a delayed task then snapshots the parent
	 * geometry.
	 */
	private void initFloatView() {
		if (mediaView == null) {
			mediaView = LayoutInflater.from(context).inflate(
					R.layout.wo_player_view_player, null);
			if(isBackValued) {
				if(backView == null) {
					backView = new View(context);
					// A backViewColor of 0 falls back to white.
					backView.setBackgroundColor(backViewColor == 0 ? Color.WHITE : backViewColor);
				}
				AbsoluteLayout.LayoutParams alp= new AbsoluteLayout.LayoutParams(flParam);
				alp.x=0;alp.y=0;
				// Added before mediaView so the player is drawn on top of this backing view.
				videoLayout.addView(backView, alp);
			}
			videoLayout.addView(mediaView, flParam);


			// The player reports to this object and to fixed wrapper listeners, so the caller's
			// listeners can be swapped later without touching the player.
			playerView = new WoPlayerView((Activity) context, mediaView)
					.setOnStatusChanged(this).setAutoPlay(true).setScaleType(0)
					.setOnNetPrompt(defNetPrompt).forbidTouch(false).setForbidHideControlPanl(false).setOnInfoListener(this).Demand().setFullScreenListener(playerViewFullListerner)
					.setPanlShowingListener(defPanlListener).setSeekCompleteListener(seekCompleteListener).setPlayingTimeListener(playingTimeListener);
			// The menu wrapper is attached only if a menu listener was set before the player
			// existed.
			if(playerMenuClick != null){
				playerView.setMenuClickListener(defPlayerMenuClick);
			}
			setTopMode(topMode);
			if(shouldSetClaryty) {
				setClarities(claritiesTemp);
				shouldSetClaryty = false;
			}
			// Kept hidden until init or startPlay makes it visible.
			mediaView.setVisibility(View.GONE);
		}else{
			if(parentView != null) {
				flParam.width = parentView.getWidth();
				flParam.height = parentView.getHeight();
				int[] ints =new int[2];
				parentView.getLocationInWindow(ints);
				flParam.x = ints[0];
				flParam.y =ints[1];
				flParam.y -= statusHeight;
				flParam.y -= otherHeight;
				videoLayout.updateViewLayout(mediaView,flParam);
			}
		}
		if(mediaView != null) {
			// Runs 200 ms after posting and records the parent's size and window position only
			// when not in landscape, for later use by onChangeToPortrait and refreshVideoLocation.
			mediaView.postDelayed(new Runnable() {
									  @Override
									  public void run() {
										  if (context.getResources().getConfiguration().orientation
												  != Configuration.ORIENTATION_LANDSCAPE) {
											  if (parentView != null) {
												  parentHeight = parentView.getHeight();
												  parentWidth = parentView.getWidth();
												  int[] ints =new int[2];
												  parentView.getLocationInWindow(ints);
												  parentX = ints[0];
												  parentY = ints[1];

											  }
										  }
									  }
								  },
					200);

		}

	}

	/**
	 * Returns false while no caller prompt is set.
	 */
	private WoPlayerView.OnNetPrompt defNetPrompt = new WoPlayerView.OnNetPrompt() {
		@Override
		public boolean onNetPrompt() {
			return netPrompt != null && netPrompt.onNetPrompt();
		}
	};

	private WoPlayerView.IPanlShowingListener defPanlListener = new WoPlayerView.IPanlShowingListener() {
		@Override
		public void onPanlShow() {
			if(panlShowingListener != null) {
				panlShowingListener.onPanlShow();
			}
		}

		@Override
		public void onPanlHide() {
			if(panlShowingListener != null) {
				panlShowingListener.onPanlHide();
			}
		}
	};

	// the external full screen handler may consume the click, otherwise toggle full screen here
	private View.OnClickListener playerViewFullListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(fullScreenClick == null || !fullScreenClick.onFullScreenClick()) {
				playerChangeFull();
			}
		}
	};

	/**
	 * Does nothing for a null parent or an empty url. Otherwise it stops the current video,
	 * retargets the parent and resets the layout scroll so the window-derived position lands on
	 * the new parent.
	 */
	public void play(View parentView, String url) {
		JLog.e("url:"+url);
		if (parentView == null||TextUtils.isEmpty(url) )
			return;
		stopVideoView();
		this.parentView = parentView;
		videoLayout.scrollTo(0, 0);
		init(url,true);
	}


	/**
	 * Same as play(View, String) for a clarity list; a null or empty list is ignored.
	 */
	public void play(View parentView, List<? extends IPlayClarity> list, int pos) {
		if (parentView == null || list == null || list.size() == 0)
			return;
		stopVideoView();
		this.parentView = parentView;
		videoLayout.scrollTo(0, 0);
		init(list,pos,true);
	}
	
	public FloatViedioUtils setLogin(boolean login){
		this.isLogin = login;
		return this;
	}
	
	/**
	 * Scrolling videoLayout moves the floating player together with the content beneath it.
	 */
	public void scrollBy(int dx, int dy) {
		videoLayout.scrollBy(dx, dy);
	}
	
	public void scrollTo(int dx, int dy) {
		videoLayout.scrollTo(dx, dy);
    }

    public boolean isShowing() {
        return mediaView != null && mediaView.getVisibility() == View.VISIBLE;
    }

    public boolean hasPrepared() {
        return playerView != null && playerView.hasPrepared();
    }

    public boolean isShowControlPanl() {
        return playerView != null && playerView.isShowControlPanl();
    }

    /**
     * The list is always stored; before the player exists it is only marked for initFloatView, and
     * a null or empty list is not passed to the player.
     */
    public void setClarities(List<WoClarity> clarities) {
        JLog.e("clarities::" + clarities);
        this.claritiesTemp = clarities;
		if(playerView == null) {
			shouldSetClaryty = true;
			return;
		}
        if(clarities != null && clarities.size() > 0){
            playerView.setPlaySource(clarities);
        }
    }

    /**
     * Same as setClarities(List) but selects defPos when the player already exists; a deferred
     * list is applied later through the one-argument form.
     */
    public void setClarities(List<WoClarity> clarities, int defPos) {
        JLog.e("clarities::" + clarities);
        this.claritiesTemp = clarities;
        if(playerView == null) {
            shouldSetClaryty = true;
            return;
        }
        if(clarities != null && clarities.size() > 0){
            playerView.setPlaySource(clarities, defPos);
        }
    }

    /**
     * mediaView is created together with playerView, so it is non-null once playerView is.
     */
    public void startPlay() {
        if(playerView == null) {
            JLog.e("Can't start play because player view is null");
            return;
        }
		if (mediaView.getVisibility() == View.GONE)
            mediaView.setVisibility(View.VISIBLE);
        playerView.setAutoPlay(isPlayerAutoPlay);
		playerView.startPlay();
    }

    public void startPlay(Integer position) {
        JLog.e("ondemand position=" + position);
        if(playerView == null) {
            JLog.e("Can't start play because player view is null");
            return;
        }
        if (mediaView.getVisibility() == View.GONE)
            mediaView.setVisibility(View.VISIBLE);
        playerView.setAutoPlay(isPlayerAutoPlay);
        // Seeks only for a positive position; null or 0 starts without seeking.
        if(position != null && position > 0) {
            JLog.e("ondemand will seek to " + position);
            playerView.seekTo(position);
        }
        playerView.startPlay();
    }

    public FloatViedioUtils setClarityChangedListener(IClarityChanged clarityChangedListener){
		if(playerView != null) playerView.setClarityChanged(clarityChangedListener);
		return this;
	}

    public boolean isPlaying() {
		return playerView != null && playerView.isPlaying();
	}

    /**
     * A missing player counts as stopped, as does player status 330.
     */
    public boolean isStoped() {
		return playerView == null || playerView.getStatus() == 330;
	}

    public  List<WoClarity> getClaritiesTemp(){
        return claritiesTemp;
    }

    public FloatViedioUtils forbidTouch(boolean isForbid){
        if(playerView != null) {
            playerView.forbidTouch(isForbid);
        }
        return this;
    }

    public FloatViedioUtils operatorPanl(){
        if(playerView != null){
            playerView.operatorPanl();
        }
        return this;
    }

    public FloatViedioUtils hideListLay(boolean isHide){
        if(playerView != null){
            playerView.hideListLay(isHide);
        }
        return this;
    }

    public static final int TOPMODE_DEF = 0;
    public static final int TOPMODE_LIVING = 1;
    public static final int TOPMODE_DEMAND = 2;
    /**
     * TOPMODE_LIVING and TOPMODE_DEMAND choose their adapters; any other value falls back to the
     * default one. The mode is stored even without a player.
     */
    public FloatViedioUtils setTopMode(int topMode){
        this.topMode = topMode;
        if(playerView != null) {
            if(topMode == TOPMODE_LIVING){
                playerView.Living();
            }else if(topMode == TOPMODE_DEMAND){
                playerView.Demand();
            }else{
                playerView.defaultTopAdapter();
            }
        }
        return this;
    }

    public FloatViedioUtils setLoginViewVisible(int visible) {
        if(playerView != null){
            playerView.setLoginViewVisible(visible);
        }
        return this;
    }

    public FloatViedioUtils setScrolledY(int scrolledY) {
        this.scrolledY = scrolledY;
        return this;
    }

    public FloatViedioUtils setShowFull(boolean showFull) {
        isShowFull = showFull;
        return this;
    }

    public FloatViedioUtils setBackValued(boolean backValued) {
        isBackValued = backValued;
        return this;
    }

	public FloatViedioUtils setBackViewColor(int backViewColor) {
		this.backViewColor = backViewColor;
		return this;
	}
	public WoPlayerView getPlayerView() {
		return playerView;
	}

	/**
	 * onChangeToUnPlaying, onChangedToStop and onChangedToPlaying are driven by onStatusChanged,
	 * and onChangedToStop also by stopVideoView.
	 */
	public interface OnPlayingListener{
		void onChangedToPlaying();
		void onChangedToStop();
		void onChangeToUnPlaying();
		boolean isStoped();
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
		circlePb.setProgress(percent);
		// The indeterminate bar is hidden once buffering reports any progress above 0.
		if(percent > 0 && pb.getVisibility() == View.VISIBLE) {
			pb.setVisibility(View.GONE);
		}
	}

	public boolean onBackPress(){
		// Returns false when there is no player, so the caller handles back itself.
		return playerView != null ? playerView.onBackPressed() : false;
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
		JLog.e("what=" + what + "   extra=" + extra+"   status="+playerView.getStatus());
		// Returns false when no caller listener is set.
		return  onInfoListener != null ? onInfoListener.onInfo(iMediaPlayer,what,extra) : false;
	}

	private WoPlayerView.IPlayingTimeListener playingTimeListener;

	/**
	 * Needs playerView to exist; a null listener is ignored.
	 */
	public void showThumbnail(OnShowThumbnailListener showThumbnailListener){
		if(showThumbnailListener != null){
			playerView.showThumbnail(showThumbnailListener);
		}
	}

	public FloatViedioUtils setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
		this.onInfoListener = onInfoListener;
		return this;
	}

	/**
	 * Stored for initFloatView and also pushed to a player that already exists.
	 */
	public FloatViedioUtils setPlayingTimeListener(WoPlayerView.IPlayingTimeListener playingTimeListener) {
		this.playingTimeListener = playingTimeListener;
		if(playerView != null)playerView.setPlayingTimeListener(playingTimeListener);
		return this;
	}

	public FloatViedioUtils setNetPrompt(WoPlayerView.OnNetPrompt netPrompt) {
		this.netPrompt = netPrompt;
		return this;
	}

	public FloatViedioUtils setFullScreenClick(WoPlayerView.IFullScreenClick fullScreenClick) {
		this.fullScreenClick = fullScreenClick;
		return this;
	}

	public FloatViedioUtils setPanlShowingListener(WoPlayerView.IPanlShowingListener panlShowingListener) {
		this.panlShowingListener = panlShowingListener;
		return this;
	}

	public FloatViedioUtils setOnPlayingListener(OnPlayingListener onPlayingListener) {
		this.onPlayingListener = onPlayingListener;
		return this;
	}

	/**
	 * Statuses 330, 331 and 336 report both "unplaying" and "stopped", 334 reports playing and 335
	 * only "unplaying"; every status, listed or not, is then forwarded to onStatusChanged.
	 */
	@Override
	public void onStatusChanged(int nesStatus) {
		switch (nesStatus){
			case 330:
			case 331:
			case 336:
				if(onPlayingListener != null) onPlayingListener.onChangeToUnPlaying();
				if(onPlayingListener != null) onPlayingListener.onChangedToStop();
				break;
			case 334:
				if(onPlayingListener != null) onPlayingListener.onChangedToPlaying();
				break;
			case 335:
				if(onPlayingListener != null) onPlayingListener.onChangeToUnPlaying();
				break;
		}
		if(onStatusChanged != null) onStatusChanged.onStatusChanged(nesStatus);
	}


	public FloatViedioUtils setOnStatusChanged(WoPlayerView.OnStatusChanged onStatusChanged) {
		this.onStatusChanged = onStatusChanged;
		return this;
	}

	public FloatViedioUtils setSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener seekCompleteListener) {
		this.seekCompleteListener = seekCompleteListener;
		if(playerView != null) {
			playerView.setSeekCompleteListener(seekCompleteListener);
		}
		return this;
	}

	/**
	 * Holds the layout scroll offsets recorded just before landscape mode resets the scroll to
	 * 0,0.
	 */
	private class ScrollTemp{
		protected int dx , dy;
		protected void temp(){
			if(videoLayout != null) {
				dx = videoLayout.getScrollX();
				dy = videoLayout.getScrollY();
			}
		}
	}

	private ScrollTemp scrollTemp = new ScrollTemp();

	/**
	 * Registers the fixed wrapper instead of the listener itself; a null listener detaches the
	 * menu click from an existing player.
	 */
	public FloatViedioUtils setPlayerMenuClick(View.OnClickListener playerMenuClick) {
		if(playerMenuClick == null){
			if(playerView != null) {
				playerView.setMenuClickListener(null);
			}
		}else if(playerView != null) {
			playerView.setMenuClickListener(defPlayerMenuClick);
		}
		this.playerMenuClick = playerMenuClick;
		return this;
	}
	private View.OnClickListener defPlayerMenuClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Has no null check of its own, because the wrapper is detached whenever a null
			// listener is set while the player exists.
			playerMenuClick.onClick(v);
		}
	};
	/**
	 * Unlike the menu listener, initFloatView does not attach this wrapper, so the player must
	 * exist when this is called.
	 */
	public FloatViedioUtils setPlayerNextClick(View.OnClickListener playerNextClick) {
		if(playerNextClick == null){
			if(playerView != null) {
				playerView.setNextClickListener(null);
			}
		}else if(playerView != null) {
			playerView.setNextClickListener(defPlayerNextClick);
		}
		this.playerNextClick = playerNextClick;
		return this;
	}

	private View.OnClickListener defPlayerNextClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(playerNextClick != null) {
				playerNextClick.onClick(v);
			}
		}
	};

	public FloatViedioUtils setOtherHeight(int otherHeight) {
		this.otherHeight = otherHeight;
		return this;
	}

	public FloatViedioUtils setAutoPlayNext(boolean autoPlayNext) {
		isAutoPlayNext = autoPlayNext;
		return this;
	}

	/**
	 * A non-null autoPlay also turns isAutoPlayNext on, and null turns it off.
	 */
	public FloatViedioUtils setIAutoPlay(IAutoPlay autoPlay) {
		this.autoPlay = autoPlay;
		isAutoPlayNext = autoPlay != null;
		return this;
	}

	public FloatViedioUtils setPlayerAutoPlay(boolean playerAutoPlay) {
		isPlayerAutoPlay = playerAutoPlay;
		if(playerView != null) {
			playerView.setAutoPlay(isPlayerAutoPlay);
		}
		return this;
	}

	public WoPlayerView.IPlayingTimeListener getPlayingTimeListener() {
		return playingTimeListener;
	}

	/**
	 * True when a player exists and its play button is disabled.
	 */
	public boolean isUnPlayingByEnable() {
		return playerView != null && !playerView.getPlayBtnEnable();
	}

    /**
     * Returns the status-bar height in pixels, or -1 when both lookups fail; init then subtracts
     * -1 like any other height.
     */
    public int getStatusHeight() {
		int statusHeight = -1;
		// the status bar height is read from the hidden system dimen resource
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = activity.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback uses the public resource lookup; it is skipped without an Activity, leaving
			// -1.
			if (activity != null) {
				int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resId > 0) {
					statusHeight = activity.getResources().getDimensionPixelSize(resId);
				}
			}
		}
		Log.e("getStatusHeight", "getStatusHeight:"+statusHeight);
		return statusHeight;
	}

	public View getParentView() {
		return parentView;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public CustomMediaController getMediaController() {
		return mediaController;
	}

	/**
	 * Returns 0 when no player exists.
	 */
	public int getTopHorHeight() {
		int re = 0;
		if(playerView != null){
			re = playerView.getTopHorHeight();
		}
		return re;
	}

	public void setMediaController(CustomMediaController mediaController) {
		this.mediaController = mediaController;
	}

	public boolean isAboutStatusHeiht() {
		return isAboutStatusHeiht;
	}

	public void setAboutStatusHeiht(boolean aboutStatusHeiht) {
		isAboutStatusHeiht = aboutStatusHeiht;
	}


	public View getMediaView() {
		return mediaView;
	}


	/**
	 * Attach this to the RecyclerView under the player so the floating player follows the list.
	 */
	public  RecyclerView.OnScrollListener getRecyclerScrollListener(){
		return recyclerScrollListener;
	}
	private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
		private int stateTemp;	/* 0：停止 1：拖动  2：松手*/
		private boolean tempDown ;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			stateTemp = newState;
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			if(mediaView!=null) {
				if (mediaView.getVisibility() == View.VISIBLE) {
					int hMediav = mediaView.getHeight();
					int subScrolly = videoLayout.getScrollY() ;
					float yMediav = mediaView.getY() ;
					tempDown = dy > 0 ;
					if (tempDown ) {
                        videoLayout.scrollBy(dx, dy);
                    } else {
                        videoLayout.scrollBy(dx, dy);
                    }
				}
			}
		}
	};

	/**
	 * In portrait it snapshots the parent geometry and requests sensor landscape; otherwise it
	 * leaves full screen, restores flParam and moves the player before requesting portrait.
	 * Resizing for landscape is done in onChangeToPortraitLandscape.
	 */
	private void playerChangeFull() {
		currentPostion = playerView.getCurrentPosition();
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			if (parentView != null) {
				parentHeight = parentView.getHeight();
				parentWidth = parentView.getWidth();
				int[] ints = new int[2];
				parentView.getLocationInWindow(ints);
				parentX = ints[0];
				parentY = ints[1];
			}
			if (context instanceof Activity) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			quitFullScreen();
			if (tempParam != null) {
				flParam = tempParam;
			}
			videoLayout.updateViewLayout(mediaView, flParam);
			if (context instanceof Activity) {
				((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	private boolean isPortrait = true;
	/**
	 * After 100 ms it puts the player back over the parent using the saved parent size and the
	 * parent's current window position.
	 */
	public void onChangeToPortrait() {
		isPortrait = true;
		if(playerView != null){
			playerView.setPortrait(true);
		}
		quitFullScreen();
		if (parentView != null) {
			parentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (parentView != null) {
						int[] ints =new int[2];
						parentView.getLocationInWindow(ints);
						flParam.width=parentWidth;
						flParam.height=parentHeight;
						flParam.x=ints[0];
						flParam.y=ints[1];
                        flParam.y -= statusHeight;
                        flParam.y -= otherHeight;
                        // Example: parent at window y 100, statusHeight 60, otherHeight 80 gives y
                        // -40, which becomes 0 only when isShowFull is set.
                        if(flParam.y < 0 && isShowFull){
                            flParam.y = 0;
                        }
						// Undoes setClickable(true) from onChangeToPortraitLandscape.
						videoLayout.setClickable(false);
					}
					if (playerView != null) {
						videoLayout.updateViewLayout(mediaView, flParam);
						playerView.onChangedToPortrait();
					}
				}
			},100);
		}

	}

	/**
	 * Realigns the player with the parent's current window position, using the saved parent size
	 * and falling back to the live size when the snapshot is 0 or less.
	 */
	public void refreshVideoLocation(){
		if(parentView !=null) {
			int[] ints =new int[2];
			parentView.getLocationInWindow(ints);
			if(parentWidth<=0) parentWidth= parentView.getWidth();
			if(parentHeight<=0) parentHeight= parentView.getHeight();
			flParam.width=parentWidth;
			flParam.height=parentHeight;
			flParam.x=ints[0];
			flParam.y=ints[1];
            flParam.y -= statusHeight;
            flParam.y -= otherHeight;
			videoLayout.setClickable(false);
		}

		if(playerView !=null) {
			// The scroll is reset first because flParam is in unscrolled layout coordinates.
			videoLayout.scrollTo(0, 0);
			JLog.e("will update view layout x="+flParam.x+"  y="+flParam.y);
			videoLayout.updateViewLayout(mediaView,flParam);
		}
	}
	public void onConfigurationChangedEnd(Configuration newConfig){
		if(playerView != null) {
			playerView.toggleProcessDurationOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Sets the window to full screen and after 200 ms stretches the player over the whole layout
	 * at 0,0.
	 */
	public void onChangeToPortraitLandscape() {
		isPortrait = false;
		if (playerView != null) {
			playerView.setPortrait(false);
		}
		if(activity != null) {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		videoLayout.setClickable(true);
		if(parentView != null){
			parentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					flParam.width= videoLayout.getWidth();
					flParam.height= videoLayout.getHeight();
					flParam.x=0;
					flParam.y=0;
					if (playerView != null) {
						videoLayout.updateViewLayout(mediaView, flParam);
					}
					// The current scroll is recorded before being reset, so the offset is kept in
					// scrollTemp.
					scrollTemp.temp();
					videoLayout.scrollTo(0,0);

					if(playerView != null) {
						playerView.onChangedToLandscape();
					}

				}
			}, 200);
		}
	}

	public void onPause() {
		if(playerView!=null) {
			playerView.onPause();
		}
		speedSdkHelper.stop(context);
	}
	/**
	 * Listeners are cleared and the player destroyed first; speedSdkHelper.stop still receives the
	 * live context before context and activity are nulled.
	 */
	public void onDestory(){
		fullScreenClick = null;
		seekCompleteListener = null;
		playingTimeListener = null;
		onInfoListener = null;
		onPlayingListener = null;
		seekCompleteListener = null;
		panlShowingListener = null;
		playerMenuClick = null;
		playerNextClick = null;
		netPrompt = null;
		if(playerView != null) {
			playerView.onDestroy();
			playerView.setPlayingTimeListener(null);
		}
		if(wakeLock.isHeld()) {
			wakeLock.release();
		}
		speedSdkHelper.stop(context);
		speedSdkHelper.destory();
		context=null;
		activity=null;
		playerView = null;
		System.gc();
	}
	/**
	 * Re-pauses after resuming when the play button is disabled.
	 */
	public void onResume() {
		if(playerView != null) {
			playerView.onResume();
			if(!playerView.getPlayBtnEnable()){
				playerView.pausePlay();
			}
		}

	}
	/**
	 * Clears FLAG_FULLSCREEN in the window attributes and removes FLAG_LAYOUT_NO_LIMITS; a
	 * non-Activity context is left alone.
	 */
	private void quitFullScreen() {
		if(context instanceof Activity) {
			final WindowManager.LayoutParams attrs = ((Activity)context)
					.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((Activity)context).getWindow().setAttributes(attrs);
			((Activity)context).getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}
	}


	private void videoPlay() {
		ivDefaultPic.setVisibility(View.GONE);
		circlePb.setVisibility(View.GONE);
	}

	public void pausePlay() {
		if(playerView != null) {
			playerView.pausePlay();
		}
		speedSdkHelper.stop(context);
	}
	
	/**
	 * Hides the player, stops playback, notifies the playing listener and releases the wake lock;
	 * only a horizontal scroll offset triggers the scroll reset.
	 */
	public void stopVideoView() {
		if (mediaView != null)
			mediaView.setVisibility(View.GONE);
		if(playerView != null)playerView.stopPlay();
		if(onPlayingListener != null) onPlayingListener.onChangedToStop();
		if(wakeLock.isHeld()) {
			wakeLock.release();
		}
        if(videoLayout != null && videoLayout.getScrollX() != 0){
		    videoLayout.scrollTo(0,0);
        }
		speedSdkHelper.stop(context);
	}

	private void showVideView() {
		if (isStop) {

		}
    }
    private void wakeScreen() {
    	// Acquiring only when not held keeps a reference-counted wake lock from needing more than
    	// one release.
    	if(!wakeLock.isHeld()) {
    		wakeLock.acquire();
    		JLog.e("wake locked with ");
    	}else{
    		JLog.e("int state playing wake lock is acquired");
    	}
    }

    private void releaseScreen() {
    	if(wakeLock.isHeld()) {
            parentView.callOnClick();
            // release with flags through reflection, falling back to a plain release
            try {
                Utils.invokeMethod(wakeLock,"release",1);
            } catch (Exception e) {
                e.printStackTrace();
                wakeLock.release();
            }
            JLog.e("wake released with ");
		}else{
			JLog.e("int state E P C wake lock is not acquired");
		}
	}

	private CustomMediaController.OnPlayButtonListener playButtonListener;
}
