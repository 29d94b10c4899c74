/*
 * Stand-in for ijkplayer's IjkMediaMeta: stream metadata; mBitrate in bits per second (0 when
 * unknown).
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaMeta {
    public long mBitrate;
}
