// Stand-in for the speed-video QoE SDK's EventType: the playback events SpeedSDKAgent reports.
package mlab.android.speedvideo.sdk.d;

public enum EventType {
    ON_INIT_BUFFER_START,
    ON_PLAY_START,
    ON_REBUFFER_START,
    ON_REBUFFER_END,
    ON_REBUFFER_INFO,
    ON_TRIGER_NETWORKINFO_EVENT,
    ON_VIDEO_COMPLETE,
    ON_VIDEO_INIT_INFO,
    ON_VIDEO_STATE_RESET
}
