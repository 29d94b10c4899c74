// Stand-in for CyberLink UPnP's Service: a device service with its actions and state variables.
package org.cybergarage.upnp;

import java.util.LinkedHashMap;
import java.util.Map;

public class Service {
    private final String serviceType;
    private final String serviceId;
    private final Map<String, String[][]> actions = new LinkedHashMap<>();
    private final Map<String, StateVariable> stateVariables = new LinkedHashMap<>();
    private Device device;

    public Service(String serviceType, String serviceId) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }

    void setDevice(Device device) {
        this.device = device;
    }

    public void addAction(String name, String[] inArguments, String[] outArguments) {
        actions.put(name, new String[][]{inArguments, outArguments});
    }

    /** A new Action with empty arguments, or null when the service has no action of this name. */
    public Action getAction(String name) {
        String[][] spec = actions.get(name);
        return spec == null ? null : new Action(this, name, spec[0], spec[1]);
    }

    public void addStateVariable(StateVariable variable) {
        stateVariables.put(variable.getName(), variable);
    }

    public StateVariable getStateVariable(String name) {
        return stateVariables.get(name);
    }
}
