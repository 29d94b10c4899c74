// Stand-in for CyberLink UPnP's ControlPoint. The network is a setting: a search "finds" the media renderers named
// by the Java system property "upnp.renderers" (comma-separated friendly names; default one renderer, 客厅电视),
// read at every search. Each name is one MediaRenderer for the life of this control point (same object, same state
// each time it is found). Listeners hear deviceAdded for renderers that appear and deviceRemoved for those that are
// gone, on the thread that runs start()/search()/stop().
package org.cybergarage.upnp;

import android.util.Log;

import org.cybergarage.upnp.device.DeviceChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlPoint {
    private static final String TAG = "ControlPoint";
    public static final String PROP_RENDERERS = "upnp.renderers";
    public static final String DEFAULT_RENDERERS = "客厅电视";

    private final List<DeviceChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** Every renderer seen so far, by friendly name. */
    private final Map<String, MediaRenderer> renderers = new HashMap<>();
    /** The renderers found by the last search, in the order of the setting. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private boolean started;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeviceChangeListener(DeviceChangeListener listener) {
        listeners.remove(listener);
    }

    /** Starts the control point (if needed) and searches. */
    public boolean start() {
        synchronized (this) {
            started = true;
        }
        search();
        return true;
    }

    /** Stops the control point; every known device is reported removed. */
    public boolean stop() {
        List<Device> removed;
        synchronized (this) {
            started = false;
            removed = new ArrayList<>(devices.values());
            devices.clear();
        }
        for (Device device : removed) {
            notifyRemoved(device);
        }
        return true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Searches the network for renderers; does nothing while the control point is stopped. */
    public void search() {
        List<Device> added = new ArrayList<>();
        List<Device> removed = new ArrayList<>();
        synchronized (this) {
            if (!started) {
                return;
            }
            Set<String> names = new LinkedHashSet<>();
            for (String name : System.getProperty(PROP_RENDERERS, DEFAULT_RENDERERS).split(",")) {
                if (!name.trim().isEmpty()) {
                    names.add(name.trim());
                }
            }
            for (String name : new ArrayList<>(devices.keySet())) {
                if (!names.contains(name)) {
                    removed.add(devices.remove(name));
                }
            }
            for (String name : names) {
                if (!devices.containsKey(name)) {
                    MediaRenderer renderer = renderers.get(name);
                    if (renderer == null) {
                        renderer = new MediaRenderer(name);
                        renderers.put(name, renderer);
                    }
                    devices.put(name, renderer);
                    added.add(renderer);
                }
            }
        }
        Log.d(TAG, "search: " + added.size() + " found, " + removed.size() + " gone");
        for (Device device : removed) {
            notifyRemoved(device);
        }
        for (Device device : added) {
            for (DeviceChangeListener listener : listeners) {
                listener.deviceAdded(device);
            }
        }
    }

    public synchronized DeviceList getDeviceList() {
        return new DeviceList(devices.values());
    }

    private void notifyRemoved(Device device) {
        for (DeviceChangeListener listener : listeners) {
            listener.deviceRemoved(device);
        }
    }
}
