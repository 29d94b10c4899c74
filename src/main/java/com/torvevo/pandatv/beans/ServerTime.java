package com.torvevo.pandatv.beans;

import android.os.SystemClock;
import android.util.Log;

import com.torvevo.pandatv.utils.DateUtils;

import java.util.Date;

/**
 * Anchors one server timestamp to the elapsed-realtime clock, so later reads advance with device
 * uptime and ignore changes to the wall clock.
 */
public class ServerTime {
    private long serverTime;
    private long elaTime;

    private static ServerTime instance;

    private ServerTime(long t) {
        serverTime = t;
        elaTime = SystemClock.elapsedRealtime();
        Log.e("ServerTime", "elaTime:" + DateUtils.formatDate(new Date(elaTime),
                "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Only the first call creates the instance. Later calls replace serverTime only while the
     * stored one is not positive, and then re-anchor elaTime to the moment of the replacement.
     */
    public static ServerTime getInstance(long t) {
        if (instance == null) {
            instance = new ServerTime(t);
        } else if (instance.serverTime <= 0) {
            instance.serverTime = t;
            instance.elaTime = SystemClock.elapsedRealtime();
        }
        return instance;
    }

    /**
     * Example: serverTime 1,000,000 and 5,000 ms elapsed since the anchor gives 1,005,000. Without
     * a positive server time this falls back to the device clock.
     */
    public long getServerRealTimeMilByEla() {
        if (serverTime > 0) {
            long ut = serverTime;
            long serverTimeD = SystemClock.elapsedRealtime() - elaTime;
            long serverTimeWithElapsedRealtimeD = ut + serverTimeD;
            return serverTimeWithElapsedRealtimeD;
        } else {
            return System.currentTimeMillis();
        }
    }
}
