// Stand-in for the Baidu location SDK's LocationClient. The device's position is a setting: the Java system
// properties "location.province" (default 四川省) and "location.city" (default 成都市), read at every fix, plus fixed
// coordinates. Fixes reach the registered listeners asynchronously on the main looper, once per start() or
// requestLocation(), and then every scan span while started when the option's scan span is 1000 ms or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final String TAG = "LocationClient";
    public static final String PROP_PROVINCE = "location.province";
    public static final String PROP_CITY = "location.city";
    public static final String DEFAULT_PROVINCE = "四川省";
    public static final String DEFAULT_CITY = "成都市";
    private static final String COUNTRY = "中国";
    private static final double LATITUDE = 30.659462;
    private static final double LONGITUDE = 104.065735;
    private static final int MIN_SCAN_SPAN = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            int span = option.getScanSpan();
            if (span >= MIN_SCAN_SPAN) {
                handler.postDelayed(this, span);
            }
        }
    };

    private final Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Log.d(TAG, "start, scan span " + option.getScanSpan());
        handler.post(scanRunnable);
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(scanRunnable);
        handler.removeCallbacks(requestRunnable);
        Log.d(TAG, "stop");
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Asks for one fix now. Returns 0 when it was queued, 1 when the client is not started.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(requestRunnable);
        return 0;
    }

    private void deliver() {
        Address address = null;
        if (option.isNeedAddress()) {
            address = new Address(COUNTRY, System.getProperty(PROP_PROVINCE, DEFAULT_PROVINCE),
                    System.getProperty(PROP_CITY, DEFAULT_CITY), "", "", "");
        }
        BDLocation location = new BDLocation(LATITUDE, LONGITUDE, address);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }
}
