// Stand-in for CyberLink UPnP's control ActionListener: the device side that answers control actions. It reads the
// action's in arguments, sets its out arguments and returns true, or sets an error status and returns false.
package org.cybergarage.upnp.control;

import org.cybergarage.upnp.Action;

public interface ActionListener {

    boolean actionControlReceived(Action action);
}
