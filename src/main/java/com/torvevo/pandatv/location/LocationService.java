package com.torvevo.pandatv.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One Baidu LocationClient for one-off requests. requestLocation hands the next fix to the given
 * listener once; the client runs only while a request is waiting and stops after the fix.
 */
public class LocationService {
    private static LocationService instance;

    private final LocationClient client;
    private final List<BDLocationListener> waiting = new ArrayList<BDLocationListener>();

    private LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getOneShotOption());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                deliver(location);
            }
        });
    }

    public static synchronized LocationService getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new LocationService(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * The listener gets the next fix, then is forgotten. Starts the client when it is stopped,
     * else asks the running client for one more fix.
     */
    public synchronized void requestLocation(BDLocationListener listener) {
        waiting.add(listener);
        if (!client.isStarted()) {
            client.start();
        } else {
            client.requestLocation();
        }
    }

    private void deliver(BDLocation location) {
        List<BDLocationListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<BDLocationListener>(waiting);
            waiting.clear();
            client.stop();
        }
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    /** No scan span: one fix per start or request. The callers read province and city. */
    private LocationClientOption getOneShotOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }
}
