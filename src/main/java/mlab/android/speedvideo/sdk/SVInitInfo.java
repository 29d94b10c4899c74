/*
 * Holds a video's bitrate, duration, size, dimensions, codec, profile and URLs for
 * SpeedSDKAgent.onVideoInitInfo. Codec and profile default to H264 and HIGH.
 */
package mlab.android.speedvideo.sdk;

import mlab.android.speedvideo.sdk.cons.VideoCodec;
import mlab.android.speedvideo.sdk.cons.VideoProfile;

public class SVInitInfo{

	private double bitrate;
	
	private long duration;
	
	private long videoSize;
	
	private int width;
	
	private int height;
	
	private VideoCodec videoCodec = VideoCodec.H264;
	
	private VideoProfile videoProfile = VideoProfile.HIGH;
	
	private String OriginalUrl;
	
	private String videoUrl;
	
	public SVInitInfo() {
		
	}
	
	/**
	 * Merges another instance in place and returns this for chaining. Only positive numbers and
	 * non-null codec or profile overwrite, while width, height and both URLs are left untouched. A
	 * null argument changes nothing.
	 */
	public SVInitInfo refreshValuesWithNewInfo(SVInitInfo newInfo) {
		if (newInfo != null) {
			if (newInfo.getBitrate() > 0)
				bitrate = newInfo.getBitrate();
			if (newInfo.getDuration() > 0)
				duration = newInfo.getDuration();
			if (newInfo.getVideoSize() > 0)
				videoSize = newInfo.getVideoSize();
			if (newInfo.getVideoCodec() != null)
				videoCodec = newInfo.getVideoCodec();
			if (newInfo.getVideoProfile() != null)
				videoProfile = newInfo.getVideoProfile();
			
			// Bitrate is derived only when still unset, using integer long arithmetic that
			// truncates each step. Example: videoSize 1280000, duration 10 gives 10240000/10 =
			// 1024000, then /1000 = 1024, then /1024 = 1. Results below 1 become 0.
			if (bitrate <=0 && videoSize > 0 && duration > 0)
				bitrate = (videoSize << 3)/duration/1000/1024;
		}
		return this;
	}
	
	public double getBitrate() {
		return bitrate;
	}

	public long getDuration() {
		return duration;
	}

	public int getHeight() {
		return height;
	}

	public String getOriginalUrl() {
		return OriginalUrl;
	}

	public VideoCodec getVideoCodec() {
		return videoCodec;
	}

	public VideoProfile getVideoProfile() {
		return videoProfile;
	}

	public long getVideoSize() {
		return videoSize;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setBitrate(double bitrate) {
		this.bitrate = bitrate;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setOriginalUrl(String originalUrl) {
		OriginalUrl = originalUrl;
	}

	public void setVideoCodec(VideoCodec videoCodec) {
		this.videoCodec = videoCodec;
	}

	public void setVideoProfile(VideoProfile videoProfile) {
		this.videoProfile = videoProfile;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * OriginalUrl is not included in the text.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("bitrate: ").append(bitrate).append(", duration:")
				.append(duration).append(", videoSize: ").append(videoSize)
				.append(", height:").append(height).append(", width:")
				.append(width).append(", videoUrl: ").append(videoUrl)
				.append(", videoCodec: ").append(videoCodec)
				.append(", videoProfile:").append(videoProfile);
		
		return sb.toString();
	}
}
