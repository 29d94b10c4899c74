// Stand-in for the speed-video QoE SDK's UploadService: POSTs a record's JSON on a background thread. The server is
// a setting: the Java system property "speedvideo.upload.server" (e.g. "http://127.0.0.1:32201") replaces the
// scheme, host and port of the URL it is given, keeping its path and query. Without the property nothing is sent
// (the skip is logged), so the fixed address the app names is never contacted.
package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadService {
    private static final String TAG = "UploadService";
    public static final String PROP_SERVER = "speedvideo.upload.server";
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "speedvideo-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void upload(final String json, String url) {
        final String target = resolve(url);
        if (target == null) {
            Log.i(TAG, "upload skipped (" + PROP_SERVER + " not set or bad URL " + url + ")");
            return;
        }
        if (json == null) {
            Log.w(TAG, "upload skipped: no content");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(json, target);
            }
        });
    }

    /** The URL with the configured server's scheme, host and port, or null when no server is configured. */
    static String resolve(String url) {
        String server = System.getProperty(PROP_SERVER);
        if (server == null || server.trim().isEmpty() || url == null) {
            return null;
        }
        try {
            URI given = new URI(url);
            URI base = new URI(server.trim());
            if (base.getScheme() == null || base.getHost() == null) {
                throw new IllegalArgumentException("no scheme or host");
            }
            StringBuilder sb = new StringBuilder(base.getScheme()).append("://").append(base.getHost());
            if (base.getPort() >= 0) {
                sb.append(':').append(base.getPort());
            }
            sb.append(given.getRawPath() == null ? "" : given.getRawPath());
            if (given.getRawQuery() != null) {
                sb.append('?').append(given.getRawQuery());
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "bad upload URL " + url + " / server " + server, e);
            return null;
        }
    }

    private static void post(String json, String target) {
        HttpURLConnection connection = null;
        try {
            byte[] body = json.getBytes(Charset.forName("UTF-8"));
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            Log.d(TAG, "uploaded to " + target + ": HTTP " + connection.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, "upload to " + target + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
