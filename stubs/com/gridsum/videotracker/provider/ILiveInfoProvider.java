// Stand-in for the Gridsum video tracker's ILiveInfoProvider: the player's current frame rate and bitrate, asked by
// a live session when it logs an event.
package com.gridsum.videotracker.provider;

public interface ILiveInfoProvider {
    double getFramesPerSecond();

    double getBitrate();
}
