// Stand-in for CyberLink UPnP's Device: a device found on the network, with its services. Control actions sent to
// it are answered by its control ActionListener.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.ArrayList;
import java.util.List;

public class Device {
    private final String deviceType;
    private final String friendlyName;
    private final String udn;
    private final List<Service> services = new ArrayList<>();
    private ActionListener actionListener;

    public Device(String deviceType, String friendlyName, String udn) {
        this.deviceType = deviceType;
        this.friendlyName = friendlyName;
        this.udn = udn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUDN() {
        return udn;
    }

    public void addService(Service service) {
        service.setDevice(this);
        services.add(service);
    }

    /** Null when the device has no service of this type. */
    public Service getService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public String toString() {
        return friendlyName + " (" + udn + ")";
    }
}
