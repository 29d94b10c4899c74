// Stand-in for the Gridsum video tracker (com.gridsum.videotracker). The analytics service is a stand-in: each play
// session (VodPlay, LivePlay) only logs its events, with the device labels set here.
package com.gridsum.videotracker;

import android.content.Context;
import android.util.Log;

import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VideoTracker {
    private static final String TAG = "VideoTracker";

    private static VideoTracker instance;
    private static String chip;
    private static String device;
    private static String mfrs;

    private final String appId;
    private final String accountId;

    private VideoTracker(String appId, String accountId) {
        this.appId = appId;
        this.accountId = accountId;
    }

    /** The one tracker of the app; the ids of the first call stay. */
    public static synchronized VideoTracker getInstance(String appId, String accountId, Context context) {
        if (instance == null) {
            instance = new VideoTracker(appId, accountId);
            Log.d(TAG, "tracker for app " + appId + ", account " + accountId + " in "
                    + context.getApplicationContext().getPackageName());
        }
        return instance;
    }

    public static void setChip(String value) {
        chip = value;
    }

    public static void setDevice(String value) {
        device = value;
    }

    public static void setMfrs(String value) {
        mfrs = value;
    }

    public VodPlay newVodPlay(VideoInfo info, IVodInfoProvider provider) {
        return new VodPlay(describe(info), provider);
    }

    public LivePlay newLivePlay(VideoInfo info, ILiveInfoProvider provider) {
        return new LivePlay(describe(info), provider);
    }

    private String describe(VideoInfo info) {
        return info + " [app " + appId + "/" + accountId + ", chip " + chip + ", device " + device + ", mfrs "
                + mfrs + "]";
    }
}
