// Stand-in for CyberLink UPnP's StateVariable: a service state variable as its description declares it.
package org.cybergarage.upnp;

public class StateVariable {
    private final String name;
    private final AllowedValueRange allowedValueRange;

    public StateVariable(String name, AllowedValueRange allowedValueRange) {
        this.name = name;
        this.allowedValueRange = allowedValueRange;
    }

    public String getName() {
        return name;
    }

    /** Null when the variable declares no range. */
    public AllowedValueRange getAllowedValueRange() {
        return allowedValueRange;
    }
}
