// Stand-in for CyberLink UPnP's Action. Each Service.getAction() call returns a fresh Action; postControlAction()
// sends it to the device, which answers through its control ActionListener: out argument values on success, a
// UPnPStatus error otherwise.
package org.cybergarage.upnp;

import org.cybergarage.upnp.control.ActionListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, Argument> arguments = new LinkedHashMap<>();
    private UPnPStatus status = new UPnPStatus(UPnPStatus.OK, "OK");

    Action(Service service, String name, String[] inArguments, String[] outArguments) {
        this.service = service;
        this.name = name;
        for (String argument : inArguments) {
            arguments.put(argument, new Argument(argument, Argument.IN));
        }
        for (String argument : outArguments) {
            arguments.put(argument, new Argument(argument, Argument.OUT));
        }
    }

    public String getName() {
        return name;
    }

    public void setArgumentValue(String name, String value) {
        Argument argument = arguments.get(name);
        if (argument != null) {
            argument.setValue(value);
        }
    }

    public void setArgumentValue(String name, int value) {
        setArgumentValue(name, Integer.toString(value));
    }

    public String getArgumentValue(String name) {
        Argument argument = arguments.get(name);
        return argument == null ? null : argument.getValue();
    }

    public UPnPStatus getStatus() {
        return status;
    }

    public void setStatus(int code, String description) {
        status = new UPnPStatus(code, description);
    }

    /**
     * Sends the action to its device. Out arguments are cleared first and hold the answer afterwards.
     */
    public boolean postControlAction() {
        for (Argument argument : arguments.values()) {
            if (argument.isOutDirection()) {
                argument.setValue(null);
            }
        }
        setStatus(UPnPStatus.OK, "OK");
        Device device = service.getDevice();
        ActionListener listener = device == null ? null : device.getActionListener();
        if (listener == null) {
            setStatus(UPnPStatus.ACTION_FAILED, "Action Failed");
            return false;
        }
        return listener.actionControlReceived(this);
    }
}
