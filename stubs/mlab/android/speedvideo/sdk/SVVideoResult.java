// Stand-in for the speed-video QoE SDK's SVVideoResult: the record of one playback and its upload JSON.
package mlab.android.speedvideo.sdk;

import mlab.android.speedvideo.sdk.upload.VideoInfoNew;

public class SVVideoResult {
    private final VideoInfoNew videoInfo;
    private final String uploadJsonContent;

    public SVVideoResult(VideoInfoNew videoInfo, String uploadJsonContent) {
        this.videoInfo = videoInfo;
        this.uploadJsonContent = uploadJsonContent;
    }

    /** The record as VideoInfoNew.toJSON() exports it. */
    public String getUploadJsonContent() {
        return uploadJsonContent;
    }

    @Override
    public String toString() {
        return "SVVideoResult{url=" + videoInfo.getVideoURL() + ", playSuccess=" + videoInfo.getPlaySuccessFlag()
                + ", rebuffers=" + videoInfo.getCountRebufTimes() + "}";
    }
}
