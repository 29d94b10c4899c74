// Stand-in for CyberLink UPnP's AllowedValueRange: the minimum and maximum of a numeric state variable.
package org.cybergarage.upnp;

public class AllowedValueRange {
    private final String minimum;
    private final String maximum;

    public AllowedValueRange(String minimum, String maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getMaximum() {
        return maximum;
    }
}
