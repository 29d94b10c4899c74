// Stand-in for CyberLink UPnP's Argument: one in or out argument of an Action.
package org.cybergarage.upnp;

public class Argument {
    public static final String IN = "in";
    public static final String OUT = "out";

    private final String name;
    private final String direction;
    private String value;

    public Argument(String name, String direction) {
        this.name = name;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public boolean isOutDirection() {
        return OUT.equals(direction);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
