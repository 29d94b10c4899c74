/*
 * Turns ijkplayer info codes into SpeedSDKAgent reports for one stream session at a time. The View
 * overload posts the event through one reused PostRunnable, whose run calls the four-argument
 * onInfo on the view's thread. That method tracks the current WoClarity, sends video init info
 * once per session, reports buffering and play start, and ends the session through stop.
 * hasStarted and haseInitInfo carry the session state; stop clears both, so the next event opens a
 * new session.
 */
package com.torvevo.pandatv.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jiongbull.jlog.JLog;
import com.welmenia.ijkplayLib.bean.IPlayClarity;
import com.torvevo.pandatv.beans.WoClarity;

import java.util.Map;

import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.SVResCallback;
import mlab.android.speedvideo.sdk.SVVideoResult;
import mlab.android.speedvideo.sdk.SpeedSDKAgent;
import mlab.android.speedvideo.sdk.cons.VideoCodec;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SpeedSdkHelper {
    private PostRunnable postRunnable;
    private boolean hasStarted;
    private WoClarity clarity;
    private Long size;
    private boolean haseInitInfo;

    public SpeedSdkHelper() {
    }

    /**
     * Parameters are overwritten on the shared runnable, so if two events are posted before either
     * runs, both runs handle the later event.
     */
    public void onInfo(Context context,View view,IMediaPlayer player, IPlayClarity clarity, int what) {
        if(postRunnable==null){
            postRunnable=new PostRunnable();
        }
        view.post(postRunnable.setParams(context, player, clarity, what));
    }

    public void onInfo(Context context,IMediaPlayer player, IPlayClarity clarity, int what) {
        // A null or non-WoClarity clarity skips every case below, yet it still ends an active
        // session through the check that follows, because null differs from the stored clarity.
        WoClarity cl = null;
        if (clarity != null && (clarity instanceof WoClarity))
            cl = (WoClarity) clarity;
        else
            JLog.e("clarity error c=" + clarity);
        // Example: a session started on clarity A; an event for clarity B stops A, clearing both
        // flags, and then handles B as the start of a new session.
        if (this.clarity != null && (this.clarity != cl && hasStarted))//清晰度切换
            stop(context);
        if (cl != null) {
            this.clarity = cl;
            switch (what) {
                case 333://prepared
                    JLog.e("prepared hase init info " + haseInitInfo);
                    if (!haseInitInfo)
                        initInfo(context, player);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    JLog.e("buffer start hase init info " + haseInitInfo);
                    if (!haseInitInfo)
                        initInfo(context, player);
                    // On the first buffering of a session both the init-buffer start and the
                    // rebuffer start are sent; later bufferings send only the rebuffer start.
                    if (!hasStarted) {
                        JLog.e("initbufferStart context=" + context);
                        SpeedSDKAgent.onInitBufferStart(context);
                        hasStarted = true;
                    }
                    JLog.e("rebufferStart context=" + context);
                    SpeedSDKAgent.onRebufferStart(context);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    JLog.e("rebufferEnd context=" + context);
                    SpeedSDKAgent.onRebufferEnd(context);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    JLog.e("playStart context=" + context);
                    // Rendering that begins without prior buffering still opens the session with
                    // an init-buffer start before the play start.
                    if (!hasStarted) {
                        SpeedSDKAgent.onInitBufferStart(context);
                        hasStarted = true;
                    }
                    SpeedSDKAgent.onPlayStart(context);
                    break;
                case 336:
                    stop(context);
                    break;
            }
        }
    }

    private void bufferStart(Context context) {
        SpeedSDKAgent.onInitBufferStart(context);
    }

    private void initInfo(Context context, IMediaPlayer player) {
        JLog.e("context=" + context + "  player=" + player);
        SVInitInfo svInitInfo = new SVInitInfo();
        // Integer division truncates: a bitrate of 1,500,000 gives 1464.
        svInitInfo.setBitrate(player.getMediaInfo().mMeta.mBitrate / 1024);
        svInitInfo.setDuration(player.getDuration());
        svInitInfo.setVideoUrl(player.getDataSource());
        svInitInfo.setHeight(player.getVideoHeight());
        svInitInfo.setWidth(player.getVideoWidth());
        if (size != null) svInitInfo.setVideoSize(size);
        String videoCodec = player.getMediaInfo().mVideoDecoderImpl;
        if (!TextUtils.isEmpty(videoCodec)) {
            // H265 is matched only as "H265" or "h265", VP9 in any case; other decoder names leave
            // the codec unset.
            if ("H265".equals(videoCodec) || "h265".equals(videoCodec))
                svInitInfo.setVideoCodec(VideoCodec.H265);
            else if ("vp9".equalsIgnoreCase(videoCodec))
                svInitInfo.setVideoCodec(VideoCodec.VP9);

        }
        JLog.e("svinfo=" + svInitInfo);
        SpeedSDKAgent.onVideoInitInfo(context, svInitInfo);
        // Set after sending, so later prepared or buffering events skip init info until stop
        // resets the flag.
        haseInitInfo = true;
    }


    public synchronized void stop(final Context context) {
        JLog.e("cotext=" + context);
        // Completion is reported only for a started session; both callbacks just log, and the
        // flags are cleared right after the call without waiting for either callback.
        if (hasStarted) {
            SpeedSDKAgent.onVideoComplete(context, new SVResCallback() {
                @Override
                public void onSuccess(SVVideoResult svVideoResult, int i, Map map) {
                    JLog.e( " i=" + i + "\nmap=" + map);
                    JLog.json(svVideoResult.getUploadJsonContent());
                }

                @Override
                public void onError(SVVideoResult svVideoResult, int i, Throwable throwable) {
                    JLog.e( "SVvideoResult=" + svVideoResult + "\n i=" + i);
                    if (throwable != null)
                        throwable.printStackTrace();
                }
            });
            hasStarted = false;
            haseInitInfo = false;
        }
    }
    public void destory(){
        if(postRunnable!=null)
            postRunnable.desoty();
    }
    private class PostRunnable implements Runnable {
        IMediaPlayer player;
        IPlayClarity clarity;
        int what;
        private Context context;
        @Override
        public void run() {
            // Exceptions from onInfo are caught and printed, so they do not escape into the thread
            // running the posted runnable.
            try {
                onInfo(context,player,clarity,what);
            } catch (Exception e) {
                JLog.e("get error");
                e.printStackTrace();
            }
        }
        public PostRunnable setParams(Context context,IMediaPlayer player, IPlayClarity clarity, int what) {
            this.context = context;
            this.player = player;
            this.clarity = clarity;
            this.what = what;
            return this;
        }
        public void desoty() {
            try {
                Thread.interrupted();
            } catch (Exception e) {
                e.printStackTrace();
            }
           // A run still queued after this call hands a null context to onInfo and to the SDK
           // calls it makes.
           context=null;
        }
    }
}
