// Stand-in for the speed-video QoE SDK's VideoProfile: the codec profile of the measured video.
package mlab.android.speedvideo.sdk.cons;

public enum VideoProfile {
    HIGH
}
