// Stand-in for the speed-video QoE SDK's SVResCallback: told when the record of a finished playback is built.
package mlab.android.speedvideo.sdk;

import java.util.Map;

public interface SVResCallback {

    /** code is 0; info holds the playback's key figures by VideoInfoNew field name. */
    void onSuccess(SVVideoResult result, int code, Map info);

    /** result is null when no playback was recorded. */
    void onError(SVVideoResult result, int code, Throwable throwable);
}
