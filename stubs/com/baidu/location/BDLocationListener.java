// Stand-in for the Baidu location SDK's BDLocationListener: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** The SDK's hotspot notice; this stand-in sends none, so a listener may leave it out. */
    default void onConnectHotSpotMessage(String message, int code) {
    }
}
