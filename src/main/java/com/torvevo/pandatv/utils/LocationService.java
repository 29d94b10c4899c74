package com.torvevo.pandatv.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps one Baidu LocationClient for the app. The first request starts the client, which then
 * reports a fix with address every SCAN_SPAN milliseconds until stop(); a request while started
 * asks for one extra fix. Fixes reach the registered listeners on the main thread.
 */
public class LocationService {
    /** One minute between automatic fixes. */
    private static final int SCAN_SPAN = 60000;

    private final LocationClient client;
    private final Object objLock = new Object();

    public LocationService(Context context) {
        Context appContext = context.getApplicationContext();
        client = new LocationClient(appContext != null ? appContext : context);
        client.setLocOption(getDefaultOption());
    }

    public void registerListener(BDLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public boolean isStarted() {
        return client.isStarted();
    }

    /**
     * Starts the client when it is stopped (its first fix follows), else asks for one more fix.
     */
    public void request() {
        synchronized (objLock) {
            if (!client.isStarted()) {
                client.start();
            } else {
                client.requestLocation();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    private LocationClientOption getDefaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(SCAN_SPAN);
        // LocationHelper checks the province of the address, so every fix must carry one.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(false);
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(true);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        return option;
    }
}
