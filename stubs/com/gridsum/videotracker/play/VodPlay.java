// Stand-in for the Gridsum video tracker's VodPlay: one on-demand play session. The analytics service is a
// stand-in: as a live session, each event is logged, with the player's position too.
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VodPlay extends LivePlay {

    public VodPlay(String video, IVodInfoProvider provider) {
        super(video, provider);
    }

    @Override
    protected String playerState() {
        return "at " + ((IVodInfoProvider) provider).getPosition() + " s " + super.playerState();
    }
}
