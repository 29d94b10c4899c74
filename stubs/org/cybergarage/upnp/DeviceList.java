// Stand-in for CyberLink UPnP's DeviceList: a list of devices.
package org.cybergarage.upnp;

import java.util.Collection;
import java.util.Vector;

public class DeviceList extends Vector<Device> {

    public DeviceList(Collection<Device> devices) {
        super(devices);
    }
}
