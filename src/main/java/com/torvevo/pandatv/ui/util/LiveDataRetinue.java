/*
 * Serializable IRetinue carrying a station position and a channel position, both starting at -1,
 * with setters that return this for chaining.
 */
package com.torvevo.pandatv.ui.util;

import java.io.Serializable;

public class LiveDataRetinue implements IRetinue, Serializable {
    private int stationPos = -1;
    private int channelPos = -1;

    /**
     * Turns null into a new instance at -1/-1; a non-null argument comes back as the same object,
     * not a copy.
     */
    public static LiveDataRetinue valuedLiveDataRetinue(LiveDataRetinue liveDataRetinue) {
        return liveDataRetinue == null ? new LiveDataRetinue() : liveDataRetinue;
    }

    public int getStationPos() {
        return stationPos;
    }

    public LiveDataRetinue setStationPos(int stationPos) {
        this.stationPos = stationPos;
        return this;
    }

    public int getChannelPos() {
        return channelPos;
    }

    public LiveDataRetinue setChannelPos(int channelPos) {
        this.channelPos = channelPos;
        return this;
    }
}
