package com.torvevo.pandatv.dlna.engine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cybergarage.upnp.Device;

/**
 * Holds the media renderers found on the network and the one selected for casting. Devices are
 * added and removed from the discovery thread, so the list is safe to iterate on the UI thread
 * while it changes; getDevices returns that live list. The listener is told of every change, on
 * the thread that made it, with the device added or removed (null after clear).
 */
public class DLNAContainer {
    private static final String MEDIA_RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";
    private static final DLNAContainer mDLNAContainer = new DLNAContainer();

    private final List<Device> mDevices = new CopyOnWriteArrayList<>();
    private Device mSelectedDevice;
    private DeviceChangeListener mDeviceChangeListener;

    private DLNAContainer() {
    }

    public static DLNAContainer getInstance() {
        return mDLNAContainer;
    }

    /**
     * Only media renderers are kept, each UDN once.
     */
    public void addDevice(Device d) {
        if (d == null || !MEDIA_RENDERER.equals(d.getDeviceType())) {
            return;
        }
        synchronized (this) {
            if (indexOf(d.getUDN()) >= 0) {
                return;
            }
            mDevices.add(d);
        }
        notifyChange(d);
    }

    /**
     * Removes the device with d's UDN; the selection is cleared when it was that device.
     */
    public void removeDevice(Device d) {
        if (d == null) {
            return;
        }
        synchronized (this) {
            int index = indexOf(d.getUDN());
            if (index < 0) {
                return;
            }
            mDevices.remove(index);
            if (mSelectedDevice != null && d.getUDN().equals(mSelectedDevice.getUDN())) {
                mSelectedDevice = null;
            }
        }
        notifyChange(d);
    }

    public void clear() {
        synchronized (this) {
            mDevices.clear();
            mSelectedDevice = null;
        }
        notifyChange(null);
    }

    public List<Device> getDevices() {
        return mDevices;
    }

    public synchronized Device getSelectedDevice() {
        return mSelectedDevice;
    }

    public synchronized void setSelectedDevice(Device selectedDevice) {
        mSelectedDevice = selectedDevice;
    }

    public synchronized void setDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        mDeviceChangeListener = deviceChangeListener;
    }

    /**
     * Removes the listener only if it is the one registered.
     */
    public synchronized void removeDeviceChangeListener(DeviceChangeListener deviceChangeListener) {
        if (mDeviceChangeListener == deviceChangeListener) {
            mDeviceChangeListener = null;
        }
    }

    private int indexOf(String udn) {
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).getUDN().equals(udn)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyChange(Device d) {
        DeviceChangeListener listener;
        synchronized (this) {
            listener = mDeviceChangeListener;
        }
        if (listener != null) {
            listener.onDeviceChange(d);
        }
    }

    public interface DeviceChangeListener {
        void onDeviceChange(Device device);
    }
}
