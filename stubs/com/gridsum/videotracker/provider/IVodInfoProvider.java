// Stand-in for the Gridsum video tracker's IVodInfoProvider: as ILiveInfoProvider, and the player's position
// (seconds), asked by an on-demand session when it logs an event.
package com.gridsum.videotracker.provider;

public interface IVodInfoProvider extends ILiveInfoProvider {

    double getPosition();
}
