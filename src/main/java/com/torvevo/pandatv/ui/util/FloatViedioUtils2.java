/*
 * Keeps one video player floating on an AbsoluteLayout over an anchor view (parentView) by copying
 * the anchor's size and window position into the shared flParam, minus statusHeight and
 * otherHeight, and applying it with updateViewLayout. play() stops the current video, switches the
 * anchor and re-runs init, while the RecyclerView scroll listener scrolls the layout by the list's
 * deltas so the overlay follows its row. The full-screen button only requests a rotation; the host
 * must then call onChangeToPortraitLandscape or onChangeToPortrait to resize, and must forward
 * onPause, onResume and onDestory. A screen-dim wake lock is taken and dropped from the player's
 * info codes and released on stop and destroy.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jiongbull.jlog.JLog;
import com.welmenia.ijkplayLib.listener.OnShowThumbnailListener;
import com.welmenia.ijkplayLib.widget.PlayerView;
import com.torvevo.pandatv.R;
import com.torvevo.pandatv.ui.widget.CircleProgressBar;
import com.torvevo.pandatv.utils.CustomMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatViedioUtils2 implements IMediaPlayer.OnBufferingUpdateListener,IMediaPlayer.OnInfoListener {

    private boolean isStop=false;
    private boolean isAutoPlay;
    private IAutoPlay autoPlay;
    private AbsoluteLayout videoLayout;
    /**
     * Single layout object that every positioning method mutates in place before calling
     * updateViewLayout; its x and y are in videoLayout's unscrolled coordinates.
     */
    private AbsoluteLayout.LayoutParams flParam;
    private String currentPath;
    private long currentPostion;

    private CircleProgressBar circlePb;
    private ImageView ivDefaultPic;
    private ProgressBar pb;

    private PlayerView playerView;

    private View mediaView;
    private View backView;
    private Uri uri;
    /**
     * Status bar height in pixels, or -1 when getStatusHeight fails; it is subtracted from every
     * computed y.
     */
    private int statusHeight;
    /**
     * Extra offset subtracted from every computed y; changing it through setOtherHeight only
     * affects positions computed afterwards.
     */
    private int otherHeight;
    private boolean isAboutStatusHeiht = true;
    /**
     * Read only while initFloatView creates mediaView, so it matters only before the player is
     * first inflated.
     */
    private boolean isBackValued;
    /**
     * Zero falls back to white for the backing view.
     */
    private int backViewColor;

    public FloatViedioUtils2(Context context, View parentView, AbsoluteLayout videoLayout, int otherHeight, String path) {
        this(context,parentView,videoLayout,otherHeight,path,true);
    }
    public FloatViedioUtils2(Context context, View parentView, AbsoluteLayout videoLayout, String path) {
        this(context,parentView,videoLayout,path,true);
    }
    /**
     * activity must be assigned before getStatusHeight, which reads it, and parentView and
     * videoLayout must be assigned before init, which positions the player and, with isPlayNow,
     * starts path.
     */
    public FloatViedioUtils2(Context context, View parentView, AbsoluteLayout videoLayout, int otherHeight, String path, boolean isPlayNow) {
        this.context = context;
        this.otherHeight = otherHeight;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        String powerTag = getClass().getName();
        if (context instanceof Activity) {
            powerTag = context.getClass().getName();
        }
        // Created unheld; onInfo acquires and releases it as player codes arrive.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, powerTag);
        this.parentView = parentView;
        this.videoLayout = videoLayout;
        statusHeight = getStatusHeight();
        init(path, isPlayNow);
    }
    public FloatViedioUtils2(Context context, View parentView, AbsoluteLayout videoLayout, String path, boolean isPlayNow) {
        this(context,parentView,videoLayout,0,path,isPlayNow);
    }
    public void setCurrentPostion(long currentPostion) {
        this.currentPostion = currentPostion;
    }
    private void init(String path, boolean playNow) {
        flParam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
        // An anchor that has not been laid out yet reports 0 width and height, so the player would
        // be sized to nothing.
        flParam.width = parentView.getWidth();
        flParam.height = parentView.getHeight();
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        flParam.x = location[0];
        // For example, an anchor at window y 400 with statusHeight 60 and otherHeight 100 places
        // the player at y 240.
        flParam.y = location[1] - statusHeight-otherHeight;
        if (mediaView == null) {
            // initFloatView leaves mediaView GONE, so the check below always shows it on this
            // first pass.
            initFloatView();
            if (mediaView.getVisibility()==View.GONE) {
                mediaView.setVisibility(View.VISIBLE);
            }
            if (playNow) {
                playerView.setPlaySource(path).startPlay();
            }else {
                // Without playNow the player shows its controls without auto-starting, and path is
                // not set as the source here.
                playerView.hideBottonBar(true);
                playerView.hideCenterPlayer(false);
                playerView.setAutoPlay(false);
                playerView.hideHideTopBar(false);
            }
        } else {
            // Later calls only move and resize the existing view; without playNow it reappears at
            // the new spot with its previous source.
            videoLayout.updateViewLayout(mediaView, flParam);
            if (mediaView.getVisibility()==View.GONE) {
                mediaView.setVisibility(View.VISIBLE);
            }
            if (playNow) {
                playerView.setPlaySource(path).startPlay();
            }
        }
    }

    /**
     * Inflates the player layout, optionally puts a colored backing view beneath it, attaches both
     * to videoLayout and wraps the view in a PlayerView; if mediaView already exists it only
     * re-reads the anchor geometry.
     */
    private void initFloatView() {
        if (mediaView == null) {
            mediaView = LayoutInflater.from(context).inflate(R.layout.simple_player_view_player, null);
            if (isBackValued) {
                if (backView == null) {
                    backView = new View(context);
                    backView.setBackgroundColor(backViewColor==0?Color.WHITE:backViewColor);
                }
                // The backing view copies flParam's size but sits at 0,0; it is added first so the
                // player, added after it, draws above it.
                AbsoluteLayout.LayoutParams alp =new AbsoluteLayout.LayoutParams(flParam);
                alp.x=0;
                alp.y=0;
                videoLayout.addView(backView,alp);
            }
            videoLayout.addView(mediaView, flParam);
            // The cast requires context to be an Activity, otherwise a ClassCastException is
            // thrown; this instance becomes the info listener that drives the wake lock, and the
            // full-screen button goes to playerViewFullListerner.
            playerView = new PlayerView(((Activity)context),mediaView).setAutoPlay(true).setScaleType(5).hideMenu(true).forbidTouch(false).setForbidHideControlPanl(false).setOnInfoListener(this).setFullScreenListener(playerViewFullListerner);
            mediaView.setVisibility(View.GONE);
        } else {
            if (parentView!=null) {
                flParam.width = parentView.getWidth();
                flParam.height = parentView.getHeight();
                int[] location = new int[2];
                parentView.getLocationInWindow(location);
                flParam.x = location[0];
                flParam.y = location[1] - statusHeight-otherHeight;
                videoLayout.updateViewLayout(mediaView, flParam);
            }
        }
    }



    /**
     * A null anchor or an empty url is ignored.
     */
    public void play(View parentView, String url) {
        JLog.e("url:"+url);
        if (parentView != null && !TextUtils.isEmpty(url)) {
            // Hides the view, stops playback and frees the wake lock before the anchor changes.
            stopVideoView();
            this.parentView = parentView;
            // Scroll is reset because flParam is computed from window positions that ignore
            // videoLayout's scroll offset; scroll left over from the list listener would shift the
            // player.
            videoLayout.scrollTo(0,0);
            init(url,true);
        }
    }

    public boolean isPlaying() {
        // True only when a player exists and its status equals 334, the same code onInfo uses to
        // acquire the wake lock.
        return playerView != null&&playerView.getStatus()==334;
    }



    public FloatViedioUtils2 setBackValued(boolean backValued) {
        isBackValued = backValued;
        return this;
    }


    public FloatViedioUtils2 setBackViewColor(int backViewColor) {
        this.backViewColor = backViewColor;
        return this;
    }

    /**
     * playerView is created by the constructor's init, so it exists here; a null listener is
     * skipped.
     */
    public void showThumbnail(OnShowThumbnailListener showThumbnailListener) {
        if (showThumbnailListener!=null) {
            playerView.showThumbnail(showThumbnailListener);
        }
    }

    /**
     * Scrolling videoLayout's content by the list's dx and dy moves its children the same way the
     * list content moved, keeping the overlay on its row; nothing happens while the player is
     * hidden.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            stateTemp = newState;
        }

        private int stateTemp;
        private boolean tempDown;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // parentView must be set, because this log reads it before the visibility check.
            JLog.e("dy:"+dy+"  py:"+parentView.getY()+" pt :"+parentView.getTop());
            if (mediaView!=null&&mediaView.getVisibility()==View.VISIBLE) {
                mediaView.getHeight();
                videoLayout.getScrollY();
                mediaView.getY();
                tempDown = dy > 0;
                if (tempDown) {
                    videoLayout.scrollBy(dx, dy);
                } else {
                    videoLayout.scrollBy(dx, dy);
                }
            }
        }
    };

    /**
     * The host must attach this listener to the RecyclerView that holds the anchor.
     */
    public RecyclerView.OnScrollListener getRecyclerScrollListener() {
        return recyclerScrollListener;
    }



    /**
     * Anchor geometry saved by the full-screen click before rotating; parentWidth and parentHeight
     * are reused to restore the portrait size.
     */
    private int parentX;
    private int parentY;
    private int parentHeight;
    private int parentWidth;

    /**
     * After rotating back, this clears the full-screen flags, then after 100 ms, once the rotated
     * layout has run, places the player at the anchor's fresh window position with the saved size.
     */
    public void onChangeToPortrait() {
        if (playerView != null) {
            playerView.setPortrait(true);
        }

        quitFullScreen();
        if (parentView != null) {
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (parentView != null) {
                        int[] location = new int[2];
                        parentView.getLocationInWindow(location);
                        // Uses the size saved before full screen, not the anchor's current size.
                        flParam.width = parentWidth;
                        flParam.height =parentHeight;
                        flParam.x = location[0];
                        flParam.y = location[1] - statusHeight-otherHeight;
                        // Undoes the clickable state set when entering landscape.
                        videoLayout.setClickable(false);
                    }
                    if (playerView != null) {
                        videoLayout.updateViewLayout(mediaView, flParam);
                    }

                }
            },100);

        }
    }

    /**
     * Snapshots videoLayout's scroll offsets; onChangeToPortraitLandscape takes the snapshot just
     * before scrolling back to 0,0.
     */
    private ScrollTemp scrollTemp = new ScrollTemp();
    private class ScrollTemp {
        protected int dx;
        protected int dy;

        protected void temp() {
            if (videoLayout != null) {
                dx = videoLayout.getScrollX();
                dy = videoLayout.getScrollY();
            }
        }
    }

    /**
     * Re-anchors the player on demand: a positive saved size wins over the anchor's current size,
     * otherwise the anchor's size is saved and used. For example, parentWidth 0 and an anchor 1080
     * wide gives width 1080, which is then kept for later calls.
     */
    public void refreshVideoLocation() {
        if (parentView != null) {
            int[] location = new int[2];
            parentView.getLocationInWindow(location);
            if (parentWidth<=0) {
                parentWidth = parentView.getWidth();
            }
            if (parentHeight<=0) {
                parentHeight = parentView.getHeight();
            }
            flParam.width = parentWidth;
            flParam.height = parentHeight;
            flParam.x = location[0];
            flParam.y = location[1] - statusHeight - otherHeight;
            videoLayout.setClickable(false);
        }
        if (playerView != null) {
            // Scroll is reset because flParam ignores videoLayout's scroll offset.
            videoLayout.scrollTo(0,0);
            videoLayout.updateViewLayout(mediaView, flParam);
        }
    }

    public void onConfigurationChangedEnd(Configuration newConfig) {
        if (playerView!=null) {
            // Passes true only when the new orientation is landscape.
            playerView.toggleProcessDurationOrientation(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Enters full screen by setting the window's full-screen flag and making videoLayout
     * clickable. After 200 ms, when videoLayout reports its rotated size, it stretches the player
     * over all of videoLayout at 0,0 and clears the scroll.
     */
    public void onChangeToPortraitLandscape() {
        if (playerView != null) {
            playerView.setPortrait(false);
        }
        if (activity != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        videoLayout.setClickable(true);

        if (parentView != null) {
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flParam.width = videoLayout.getWidth();
                    flParam.height = videoLayout.getHeight();
                    flParam.x = 0;
                    flParam.y = 0;
                    if (playerView != null) {
                        videoLayout.updateViewLayout(mediaView, flParam);
                    }
                    scrollTemp.temp();
                    videoLayout.scrollTo(0,0);
                }
            },200);

        }
    }

    public void onPause() {
        if (playerView != null) {
            playerView.onPause();
        }
    }

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * Destroys the player and releases the wake lock if it is still held; every constructor builds
     * the lock, so it is never null here.
     */
    public void onDestory() {
        if (playerView != null) {
            playerView.onDestroy();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void onResume() {
        if (playerView != null) {
            playerView.onResume();
        }
    }

    /**
     * Outside landscape this saves the anchor's size and position and requests sensor landscape,
     * leaving the resize to onChangeToPortraitLandscape. In landscape it clears full screen,
     * reapplies flParam and requests portrait.
     */
    private View.OnClickListener playerViewFullListerner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores the playback position at the moment of the tap.
            currentPostion = playerView.getCurrentPosition();
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                if (parentView!=null) {
                    parentHeight = parentView.getHeight();
                    parentWidth = parentView.getWidth();
                    int[] location = new int[2];
                    parentView.getLocationInWindow(location);
                    parentX = location[0];
                    parentY = location[1];
                }
                if (context instanceof Activity) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                quitFullScreen();
                if (tempParam!=null) {
                    flParam = tempParam;
                }
                videoLayout.updateViewLayout(mediaView, flParam);
                if (context instanceof Activity) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    };

    private AbsoluteLayout.LayoutParams tempParam;

    /**
     * Clears FLAG_FULLSCREEN through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS;
     * does nothing for a non-Activity context.
     */
    private void quitFullScreen() {
        if (context instanceof Activity) {
            final WindowManager.LayoutParams attrs = ((Activity)context).getWindow().getAttributes();
            attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity)context).getWindow().setAttributes(attrs);
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void videoPlay() {
        ivDefaultPic.setVisibility(View.GONE);
        circlePb.setVisibility(View.GONE);
    }

    /**
     * mediaView stays attached to videoLayout, so a later init only repositions it instead of
     * inflating it again.
     */
    public void stopVideoView() {
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.stopPlay();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    private void showVideView() {
        if (isStop) {
        }
    }

    private Activity activity;
    private Context context;
    private View parentView;
    private CustomMediaController.OnPlayButtonListener playButtonListener;

    /**
     * Looks up the status_bar_height dimension id by reflection and resolves it to pixels through
     * activity. Any failure, including a null activity for a non-Activity context, is printed and
     * -1 is returned, which makes each computed y one pixel lower.
     */
    public int getStatusHeight() {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("getStatusHeight", "getStatusHeight:" + statusHeight);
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

    private IMediaPlayer.OnInfoListener onInfoListener;
    private CustomMediaController mediaController;

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        circlePb.setProgress(percent);
        if (percent>0&&pb.getVisibility()== View.VISIBLE) {
            pb.setVisibility(View.GONE);
        }
    }

    /**
     * Codes 331, 335 and 336 release the lock, and 334 and 701 acquire it; the held checks make
     * repeated codes harmless.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
        // hold the wake lock while playing or buffering, release it otherwise
        switch (i) {
            case 331:
            case 335:
            case 336:
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    JLog.e("wake released with "+i);
                }else {
                    JLog.e("int state E P C wake lock is not acquired");
                }
                break;
            case 334:
            case 701:
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                    JLog.e("wake locked with "+i);
                }else {
                    JLog.e("int state playing wake lock is acquired");
                }
                break;
            default:
                break;
        }
        // Returns the outer listener's answer, or false when none is set.
        return (onInfoListener!=null)&&onInfoListener.onInfo(iMediaPlayer, i, i1);
    }

    /**
     * The outer listener sees each event only after the wake lock handling in onInfo.
     */
    public FloatViedioUtils2 setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        return this;
    }

    /**
     * Affects only positions computed after this call.
     */
    public FloatViedioUtils2 setOtherHeight(int otherHeight) {
        this.otherHeight = otherHeight;
        return this;
    }

    public FloatViedioUtils2 setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        return this;
    }

    /**
     * A non-null callback switches isAutoPlay on, and null switches it off.
     */
    public FloatViedioUtils2 setIAutoPlay(IAutoPlay autoPlay) {
        this.autoPlay = autoPlay;
        isAutoPlay = autoPlay!=null;
        return this;
    }
}
