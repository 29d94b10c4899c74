// Stand-in for the speed-video QoE SDK's VideoCodec: the codec of the measured video.
package mlab.android.speedvideo.sdk.cons;

public enum VideoCodec {
    H264, H265, VP9
}
