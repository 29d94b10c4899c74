/*
 * Stand-in for ijkplayer's IjkMediaPlayer. There is no native decoder: this player keeps the
 * playback clock of the opened source (position advancing with elapsed time while playing,
 * completion at the end) and reports to its listeners on the main looper.
 *
 * prepareAsync learns what it cheaply can about the source on a background thread:
 * - HLS playlists (http(s) or local .m3u8): duration from the #EXTINF entries of the first
 *   variant; a playlist without #EXT-X-ENDLIST is live (duration 0, never completes); bitrate,
 *   size and codec from the master playlist's BANDWIDTH / RESOLUTION / CODECS;
 * - other local files and http(s) URLs: duration, size and bitrate from MediaMetadataRetriever.
 * A source that cannot be read (HTTP error status, connection failure, missing file) is reported
 * to the OnErrorListener as MEDIA_ERROR_IO. When the duration stays unknown it comes from the
 * system property "ijk.stub.duration.ms" (default 120000; 0 or less means no end, like live).
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IjkMediaPlayer implements IMediaPlayer {

    /** System property with the duration (ms) used when the source does not tell it. */
    public static final String DURATION_PROPERTY = "ijk.stub.duration.ms";
    private static final long DEFAULT_DURATION_MS = 120000;
    private static final int TIMEOUT_MS = 5000;
    private static final int MAX_PLAYLIST_BYTES = 1 << 20;
    private static final int MAX_PLAYLIST_DEPTH = 3;

    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern CODECS = Pattern.compile("CODECS=\"([^\"]*)\"");

    private static final ExecutorService PROBES = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ijk-stub-probe");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String dataSource;
    private boolean prepared;
    private boolean released;
    private boolean playing;
    private boolean renderingReported;
    /** Duration in ms, 0 when the stream has no end. */
    private long duration;
    /** Position (ms) at anchorUptime. */
    private long position;
    private long anchorUptime;
    private int videoWidth;
    private int videoHeight;
    private final MediaInfo mediaInfo = new MediaInfo();

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    private final Runnable completionTask = new Runnable() {
        @Override
        public void run() {
            if (released || !playing) {
                return;
            }
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    /** There is no native library to load. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** There is no native profiler. */
    public static void native_profileBegin(String libName) {
    }

    public void setDataSource(String path) {
        this.dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    /**
     * Probes the data source in the background, then calls onPrepared (or onError) on the main
     * looper.
     */
    public void prepareAsync() {
        final String source = dataSource;
        PROBES.execute(new Runnable() {
            @Override
            public void run() {
                final Probe probe = probe(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProbed(probe);
                    }
                });
            }
        });
    }

    private void onProbed(Probe probe) {
        if (released) {
            return;
        }
        if (probe.error) {
            if (onErrorListener != null) {
                onErrorListener.onError(this, MEDIA_ERROR_IO, 0);
            }
            return;
        }
        duration = probe.duration >= 0 ? probe.duration : configuredDuration();
        videoWidth = probe.width;
        videoHeight = probe.height;
        mediaInfo.mMeta.mBitrate = probe.bitrate;
        mediaInfo.mVideoDecoderImpl = probe.codec;
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    /**
     * Starts or resumes the clock; from the end of a finished source it starts over. The first
     * start reports MEDIA_INFO_VIDEO_RENDERING_START.
     */
    public void start() {
        if (!prepared || released || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        anchorUptime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!renderingReported) {
            renderingReported = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completionTask);
        }
    }

    public void stop() {
        pause();
        prepared = false;
    }

    /** Moves the clock to msec (kept inside the duration) and reports onSeekComplete. */
    public void seekTo(long msec) {
        if (!prepared || released) {
            return;
        }
        long target = Math.max(0, msec);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        position = target;
        anchorUptime = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (SystemClock.uptimeMillis() - anchorUptime);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** Stops the clock for good; no listener is called afterwards. */
    public void release() {
        released = true;
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (duration > 0) {
            handler.postDelayed(completionTask, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private static long configuredDuration() {
        String value = System.getProperty(DURATION_PROPERTY);
        if (value != null) {
            try {
                return Math.max(0, Long.parseLong(value.trim()));
            } catch (NumberFormatException ignored) {
                // falls back to the default
            }
        }
        return DEFAULT_DURATION_MS;
    }

    /** What the probe learned; duration -1 means unknown. */
    private static class Probe {
        boolean error;
        long duration = -1;
        int width;
        int height;
        long bitrate;
        String codec;
    }

    private static Probe probe(String source) {
        Probe probe = new Probe();
        if (source == null || source.isEmpty()) {
            probe.error = true;
            return probe;
        }
        try {
            String lower = source.toLowerCase(Locale.US);
            boolean http = lower.startsWith("http://") || lower.startsWith("https://");
            boolean local = lower.startsWith("file:") || source.startsWith("/");
            if (!http && !local) {
                // Other schemes (rtmp, rtsp, ...) cannot be looked at cheaply.
                return probe;
            }
            String text = null;
            if (http) {
                text = readHttpPlaylist(source);
            } else {
                File file = localFile(source);
                if (!file.isFile()) {
                    throw new IOException("no such file: " + file);
                }
                if (lower.contains(".m3u8")) {
                    text = readLocal(file);
                }
            }
            if (text != null && text.startsWith("#EXTM3U")) {
                readPlaylist(text, source, probe, 0);
            } else {
                readMetadata(source, http, probe);
            }
        } catch (IOException e) {
            probe.error = true;
        }
        return probe;
    }

    /**
     * Fetches the URL; returns its text when it is a playlist, null for other media (only the
     * status is checked then). Throws for an unreachable URL or an HTTP error status.
     */
    private static String readHttpPlaylist(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String type = connection.getContentType();
            boolean playlist = (type != null && type.toLowerCase(Locale.US).contains("mpegurl"))
                    || url.toLowerCase(Locale.US).contains(".m3u8");
            return playlist ? readAll(connection.getInputStream()) : null;
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(String uri) throws IOException {
        String lower = uri.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            String text = readHttpPlaylist(uri);
            if (text == null) {
                throw new IOException("not a playlist: " + uri);
            }
            return text;
        }
        return readLocal(localFile(uri));
    }

    private static File localFile(String source) {
        if (source.startsWith("file:")) {
            return new File(URI.create(source));
        }
        return new File(source);
    }

    private static String readLocal(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        return readAll(in);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1 && out.size() < MAX_PLAYLIST_BYTES) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Charset.forName("UTF-8")).trim();
        } finally {
            in.close();
        }
    }

    /** Reads a master playlist (then its first variant) or a media playlist into probe. */
    private static void readPlaylist(String text, String base, Probe probe, int depth) throws IOException {
        String[] lines = text.split("\r?\n");
        if (text.contains("#EXT-X-STREAM-INF")) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (!line.startsWith("#EXT-X-STREAM-INF")) {
                    continue;
                }
                Matcher m = BANDWIDTH.matcher(line);
                if (m.find()) {
                    probe.bitrate = Long.parseLong(m.group(1));
                }
                m = RESOLUTION.matcher(line);
                if (m.find()) {
                    probe.width = Integer.parseInt(m.group(1));
                    probe.height = Integer.parseInt(m.group(2));
                }
                m = CODECS.matcher(line);
                if (m.find()) {
                    probe.codec = codecName(m.group(1));
                }
                for (int j = i + 1; j < lines.length; j++) {
                    String uri = lines[j].trim();
                    if (!uri.isEmpty() && !uri.startsWith("#")) {
                        if (depth < MAX_PLAYLIST_DEPTH) {
                            String variant = resolve(base, uri);
                            readPlaylist(readText(variant), variant, probe, depth + 1);
                        }
                        return;
                    }
                }
                return;
            }
            return;
        }
        double seconds = 0;
        boolean ended = false;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    seconds += Double.parseDouble(value.trim());
                } catch (NumberFormatException ignored) {
                    // an entry without a usable length adds nothing
                }
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        probe.duration = ended ? Math.round(seconds * 1000) : 0;
    }

    private static String resolve(String base, String uri) {
        try {
            return URI.create(base).resolve(uri).toString();
        } catch (IllegalArgumentException e) {
            return uri;
        }
    }

    private static String codecName(String codecs) {
        String lower = codecs.toLowerCase(Locale.US);
        if (lower.contains("hvc1") || lower.contains("hev1")) {
            return "h265";
        } else if (lower.contains("vp09") || lower.contains("vp9")) {
            return "vp9";
        } else if (lower.contains("avc1") || lower.contains("avc3")) {
            return "h264";
        }
        return null;
    }

    /** Duration, size and bitrate of a plain media file or URL, where the retriever can tell. */
    private static void readMetadata(String source, boolean http, Probe probe) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (http) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(localFile(source).getAbsolutePath());
            }
            Long value = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            if (value != null && value > 0) {
                probe.duration = value;
            }
            value = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            if (value != null) {
                probe.width = value.intValue();
            }
            value = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (value != null) {
                probe.height = value.intValue();
            }
            value = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            if (value != null) {
                probe.bitrate = value;
            }
        } catch (RuntimeException ignored) {
            // the retriever cannot read this source: the duration stays unknown
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    private static Long number(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
