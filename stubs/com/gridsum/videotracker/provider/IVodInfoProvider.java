// Stand-in for the Gridsum video tracker's IVodInfoProvider: the player's current frame rate, bitrate and position
// (seconds), asked by an on-demand session when it logs an event.
package com.gridsum.videotracker.provider;

public interface IVodInfoProvider {
    double getFramesPerSecond();

    double getBitrate();

    double getPosition();
}
