// Stand-in for the speed-video QoE SDK's EventDispatcher: a Handler on a background HandlerThread that turns the
// playback events (see MessageBuilder) into one quality record per playback, a VideoInfoNew. The record starts with
// the first event after the previous one ended and ends at ON_VIDEO_COMPLETE or ON_VIDEO_STATE_RESET: then its
// upload JSON (VideoInfoNew.toJSON()) is built, uploaded with UploadService when SVConfig enables uploading to the
// alternate server, and, on completion, handed to the SVResCallback. Rebuffers count only after playback started;
// the buffering before it is the initial buffering.
package mlab.android.speedvideo.sdk.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mlab.android.speedvideo.sdk.SVConfig;
import mlab.android.speedvideo.sdk.SVInitInfo;
import mlab.android.speedvideo.sdk.SVResCallback;
import mlab.android.speedvideo.sdk.SVVideoResult;
import mlab.android.speedvideo.sdk.VideoStateResetInfo;
import mlab.android.speedvideo.sdk.upload.MessageBuilder;
import mlab.android.speedvideo.sdk.upload.UploadService;
import mlab.android.speedvideo.sdk.upload.VideoInfoNew;

public class EventDispatcher {
    private static final String TAG = "EventDispatcher";
    private static EventDispatcher instance;

    private final Handler handler;

    /** The playback being recorded; null between playbacks. Only touched on the handler thread. */
    private VideoInfoNew record;
    private SVInitInfo initInfo;
    private long createElapsed;
    private long playStartElapsed;
    private long rebufferStartElapsed;

    private EventDispatcher() {
        HandlerThread thread = new HandlerThread("speedvideo-events");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof MessageBuilder.Event) {
                    dispatch((MessageBuilder.Event) msg.obj);
                }
            }
        };
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    private void dispatch(MessageBuilder.Event event) {
        Log.d(TAG, "event " + event.type);
        switch (event.type) {
            case ON_VIDEO_COMPLETE:
                complete(event, (SVResCallback) event.extra(0));
                return;
            case ON_VIDEO_STATE_RESET:
                VideoStateResetInfo reset = (VideoStateResetInfo) event.extra(0);
                Log.d(TAG, "state reset at " + (reset == null ? event.time : reset.getResetTime()));
                if (record != null) {
                    finish(event);
                }
                return;
            default:
                break;
        }
        if (record == null) {
            begin(event);
        }
        switch (event.type) {
            case ON_INIT_BUFFER_START:
                if (createElapsed == 0) {
                    startCreate(event);
                }
                break;
            case ON_VIDEO_INIT_INFO:
                SVInitInfo info = (SVInitInfo) event.extra(0);
                initInfo.refreshValuesWithNewInfo(info);
                if (info != null) {
                    record.setWidth(info.getWidth());
                    record.setHeight(info.getHeight());
                    record.setVideoURL(info.getVideoUrl());
                    record.setOriginalURL(info.getOriginalUrl());
                }
                applyInitInfo();
                break;
            case ON_PLAY_START:
                if (playStartElapsed == 0) {
                    if (createElapsed == 0) {
                        startCreate(event);
                    }
                    playStartElapsed = event.elapsed;
                    int latency = (int) (event.elapsed - createElapsed);
                    record.setStartPlayTime(event.time);
                    record.setCreateToPlayLatency(latency);
                    record.setInitialBufferingDurationUserPercept4Seconds(latency);
                    record.setPlaySuccessFlag(true);
                }
                break;
            case ON_REBUFFER_START:
                if (playStartElapsed > 0 && rebufferStartElapsed == 0) {
                    rebufferStartElapsed = event.elapsed;
                }
                break;
            case ON_REBUFFER_END:
                if (rebufferStartElapsed > 0) {
                    long stall = event.elapsed - rebufferStartElapsed;
                    rebufferStartElapsed = 0;
                    record.setCountRebufTimes(record.getCountRebufTimes() + 1);
                    record.setTotalRebufLatency(record.getTotalRebufLatency() + stall);
                    if (stall > record.getMaxSingleRebufLatency()) {
                        record.setMaxSingleRebufLatency(stall);
                    }
                }
                break;
            case ON_REBUFFER_INFO:
                // Figures the app measured itself replace the counted ones.
                Object duration = event.extra(0);
                Object count = event.extra(1);
                if (duration instanceof Long && count instanceof Integer) {
                    record.setTotalRebufLatency((Long) duration);
                    record.setCountRebufTimes((Integer) count);
                }
                break;
            case ON_TRIGER_NETWORKINFO_EVENT:
                String detail = event.extra(0) + ":" + networkType(event.context);
                String before = record.getNetworkInfoDetail();
                record.setNetworkInfoDetail(before == null ? detail : before + ";" + detail);
                break;
            default:
                break;
        }
    }

    private void begin(MessageBuilder.Event event) {
        record = new VideoInfoNew();
        initInfo = new SVInitInfo();
        createElapsed = 0;
        playStartElapsed = 0;
        rebufferStartElapsed = 0;
        Context context = event.context;
        record.setUEModel(Build.MODEL);
        record.setOSNum(Build.VERSION.RELEASE);
        if (context != null) {
            record.setNetworkType(networkType(context));
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                record.setAPPVersionName(context.getApplicationInfo().loadLabel(context.getPackageManager())
                        + (pi.versionName == null ? "" : pi.versionName));
            } catch (Exception e) {
                Log.w(TAG, "no package info", e);
            }
        }
    }

    private void startCreate(MessageBuilder.Event event) {
        createElapsed = event.elapsed;
        record.setStartCreateTime(event.time);
        record.setTmpStartCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                .format(new Date(event.time)));
    }

    private void applyInitInfo() {
        record.setBitRate(initInfo.getBitrate());
        record.setVideoDuration(initInfo.getDuration() / 1000);
        record.setVideoSize(initInfo.getVideoSize());
        if (initInfo.getVideoCodec() != null) {
            record.setVideoEncoding(initInfo.getVideoCodec().name());
        }
    }

    private void complete(MessageBuilder.Event event, SVResCallback callback) {
        if (record == null) {
            if (callback != null) {
                callback.onError(null, 1, new IllegalStateException("no playback recorded"));
            }
            return;
        }
        VideoInfoNew done = record;
        SVVideoResult result = finish(event);
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onError(new SVVideoResult(done, null), 2, new IllegalStateException("record not exportable"));
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("PlaySuccessFlag", done.getPlaySuccessFlag());
        info.put("CreateToPlayLatency", done.getCreateToPlayLatency());
        info.put("CountRebufTimes", done.getCountRebufTimes());
        info.put("TotalRebufLatency", done.getTotalRebufLatency());
        info.put("TotalPlayDuration", done.getTotalPlayDuration());
        callback.onSuccess(result, 0, info);
    }

    /** Closes the record, uploads it when enabled and returns it; null when it cannot be exported. */
    private SVVideoResult finish(MessageBuilder.Event event) {
        VideoInfoNew done = record;
        if (rebufferStartElapsed > 0) {
            long stall = event.elapsed - rebufferStartElapsed;
            done.setCountRebufTimes(done.getCountRebufTimes() + 1);
            done.setTotalRebufLatency(done.getTotalRebufLatency() + stall);
            if (stall > done.getMaxSingleRebufLatency()) {
                done.setMaxSingleRebufLatency(stall);
            }
        }
        done.setStopPlayTime(event.time);
        if (createElapsed > 0) {
            done.setTotalPlayDuration((event.elapsed - createElapsed) / 1000);
        }
        if (done.getVideoDuration() > 0) {
            done.setStallingRatio(done.getTotalRebufLatency() / (done.getVideoDuration() * 1000.0));
        }
        record = null;
        initInfo = null;
        String json = done.toJSONQuietly();
        if (json == null) {
            return null;
        }
        if (SVConfig.ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP && SVConfig.ALTERNATE_SERVER_ADDRESS != null
                && !SVConfig.ALTERNATE_SERVER_ADDRESS.isEmpty()) {
            UploadService.upload(json, SVConfig.ALTERNATE_SERVER_ADDRESS);
        } else if (SVConfig.ENABLE_DATA_UPLOAD) {
            Log.i(TAG, "record not uploaded: no alternate server set, and the stand-in has no default server");
        } else {
            Log.i(TAG, "record not uploaded: data upload is off");
        }
        return new SVVideoResult(done, json);
    }

    private static String networkType(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (SecurityException e) {
            return null;
        }
    }
}
