package com.torvevo.pandatv.dlna.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvevo.pandatv.base.PWTV3Application;
import com.torvevo.pandatv.dlna.engine.DLNAContainer;
import com.torvevo.pandatv.dlna.util.LogUtil;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * Searches the network for DLNA renderers while it runs and keeps DLNAContainer in step with what
 * the application's control point finds. The search runs on its own thread: once at start, then
 * every SEARCH_INTERVAL until the service is destroyed. The control point stays with the
 * application for the next session.
 */
public class DLNAService extends Service {
    private static final String TAG = "DLNAService";
    private static final long SEARCH_INTERVAL = 10000;

    private ControlPoint mControlPoint;
    private SearchThread mSearchThread;

    private final DeviceChangeListener mDeviceChangeListener = new DeviceChangeListener() {
        @Override
        public void deviceAdded(Device device) {
            LogUtil.d(TAG, "device added: " + device.getFriendlyName());
            DLNAContainer.getInstance().addDevice(device);
        }

        @Override
        public void deviceRemoved(Device device) {
            LogUtil.d(TAG, "device removed: " + device.getFriendlyName());
            DLNAContainer.getInstance().removeDevice(device);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PWTV3Application application = PWTV3Application.getInstance();
        mControlPoint = application.getControlPoint();
        if (mControlPoint == null) {
            mControlPoint = new ControlPoint();
            application.setControlPoint(mControlPoint);
        }
        mControlPoint.addDeviceChangeListener(mDeviceChangeListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while the search is running changes nothing.
        if (mSearchThread == null) {
            mSearchThread = new SearchThread(mControlPoint);
            mSearchThread.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mSearchThread != null) {
            mSearchThread.quit();
            mSearchThread = null;
        }
        mControlPoint.removeDeviceChangeListener(mDeviceChangeListener);
        super.onDestroy();
    }

    private static class SearchThread extends Thread {
        private final ControlPoint controlPoint;
        private volatile boolean running = true;

        SearchThread(ControlPoint controlPoint) {
            super("DLNA-search");
            this.controlPoint = controlPoint;
        }

        @Override
        public void run() {
            // start() reports only renderers that are new to the control point, so the ones it
            // already knows from an earlier session are copied into the container as well.
            controlPoint.start();
            for (Device device : controlPoint.getDeviceList()) {
                DLNAContainer.getInstance().addDevice(device);
            }
            while (running) {
                try {
                    Thread.sleep(SEARCH_INTERVAL);
                } catch (InterruptedException e) {
                    break;
                }
                if (running) {
                    controlPoint.search();
                }
            }
            LogUtil.d(TAG, "search stopped");
        }

        void quit() {
            running = false;
            interrupt();
        }
    }
}
