// Stand-in for the speed-video QoE SDK's VideoStateResetInfo: the payload of a state reset event (its time).
package mlab.android.speedvideo.sdk;

public class VideoStateResetInfo {
    private final long resetTime = System.currentTimeMillis();

    public long getResetTime() {
        return resetTime;
    }
}
