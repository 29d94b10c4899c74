/*
 * Stand-in for ijkplayer's MediaInfo: what is known about the opened media. mVideoDecoderImpl holds
 * the video codec name when the source declares it ("h264", "h265", "vp9"), else null.
 */
package tv.danmaku.ijk.media.player;

public class MediaInfo {
    public String mVideoDecoderImpl;
    public IjkMediaMeta mMeta = new IjkMediaMeta();
}
