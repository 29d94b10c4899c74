// Stand-in for xUtils 2's HttpHandler: the handle of a running HTTP request, as far as the project uses it
// (cancelling it and asking whether it was cancelled, its state and its callback), and the request itself, which
// HttpUtils runs on one of its threads through OkHttp. Its RequestCallBack hears on the main thread: onStart, then
// for a download onLoading (at most once a second, and once at the end), then exactly one of onSuccess, onFailure
// or onCancelled; getState() tells the last of these (WAITING before the request begins).
// A download writes the body to its target file. With autoResume and a non-empty file there, it asks only for the
// rest (Range header) and appends it when the server answers 206 (a 200 rewrites the file, a 416 means it is
// already whole); a cancelled download keeps what it wrote. With autoRename, the finished file takes the name the
// server gives in Content-Disposition, in the same folder.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHandler<T> implements Runnable {
    private static final long LOADING_INTERVAL_MS = 1000;
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final OkHttpClient client;
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    /** The file a download writes; null when the body is read as a String. */
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;

    private volatile State state = State.WAITING;
    private volatile Call call;
    private boolean finished;
    private volatile boolean cancelled;

    /** A request whose answer body is read as a String (T is String). */
    public HttpHandler(OkHttpClient client, HttpRequest.HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack) {
        this(client, method, url, params, null, false, false, callBack);
    }

    /** A GET whose answer body is written to the file target (T is File). */
    public HttpHandler(OkHttpClient client, String url, String target, boolean autoResume, boolean autoRename,
                       RequestCallBack<T> callBack) {
        this(client, HttpRequest.HttpMethod.GET, url, null, new File(target), autoResume, autoRename, callBack);
    }

    private HttpHandler(OkHttpClient client, HttpRequest.HttpMethod method, String url, RequestParams params,
                        File target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.client = client;
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new RequestParams();
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public State getState() {
        return state;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancel(true);
    }

    /** Marks the request cancelled. */
    public void cancel(boolean mayInterruptIfRunning) {
        if (!finish(State.CANCELLED)) {
            return;
        }
        cancelled = true;
        // Without interrupting, a running download stops at its next piece and a running request's answer is dropped.
        Call running = call;
        if (mayInterruptIfRunning && running != null) {
            running.cancel();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCancelled();
                }
            }
        });
    }

    /** Runs the request on the calling thread (one of HttpUtils' threads). */
    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinished()) {
                    state = State.STARTED;
                    if (callBack != null) {
                        callBack.onStart();
                    }
                }
            }
        });
        try {
            T result = target == null ? (T) readString() : (T) download();
            postSuccess(result);
        } catch (HttpException e) {
            postFailure(e);
        } catch (Exception e) {
            postFailure(new HttpException(String.valueOf(e.getMessage()), e));
        }
    }

    private String readString() throws IOException, HttpException {
        Response response = execute(params.toRequest(method, url));
        try {
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), "HTTP " + response.code() + " " + response.message());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    private File download() throws IOException, HttpException {
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new HttpException("cannot create " + dir, null);
        }
        long existing = autoResume && target.isFile() ? target.length() : 0;
        Request request = params.toRequest(method, url);
        if (existing > 0) {
            request = request.newBuilder().header("Range", "bytes=" + existing + "-").build();
        }
        Response response = execute(request);
        try {
            int code = response.code();
            if (existing > 0 && code == 416) {
                return target;
            }
            if (!response.isSuccessful()) {
                throw new HttpException(code, "HTTP " + code + " " + response.message());
            }
            boolean append = existing > 0 && code == 206;
            long current = append ? existing : 0;
            long length = response.body().contentLength();
            long total = length >= 0 ? current + length : -1;
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buffer = new byte[8192];
                long lastReport = System.nanoTime() / 1000000 - LOADING_INTERVAL_MS;
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = System.nanoTime() / 1000000;
                    if (now - lastReport >= LOADING_INTERVAL_MS) {
                        lastReport = now;
                        postLoading(total, current);
                    }
                }
            } finally {
                out.close();
            }
            if (cancelled) {
                return target;
            }
            postLoading(total, current);
            return autoRename ? rename(response.header("Content-Disposition")) : target;
        } finally {
            response.close();
        }
    }

    private Response execute(Request request) throws IOException {
        Call newCall = client.newCall(request);
        call = newCall;
        if (cancelled) {
            newCall.cancel();
        }
        return newCall.execute();
    }

    /** The target renamed to the file name in the Content-Disposition header, if it gives one. */
    private File rename(String disposition) {
        if (disposition == null) {
            return target;
        }
        Matcher m = FILE_NAME.matcher(disposition);
        if (!m.find()) {
            return target;
        }
        String name = new File(m.group(1).trim()).getName();
        File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
        if (name.isEmpty() || renamed.equals(target.getAbsoluteFile()) || !target.renameTo(renamed)) {
            return target;
        }
        return renamed;
    }

    private void postLoading(final long total, final long current) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinished()) {
                    state = State.LOADING;
                    if (callBack != null) {
                        callBack.onLoading(total, current, false);
                    }
                }
            }
        });
    }

    private void postSuccess(final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (finish(State.SUCCESS) && callBack != null) {
                    callBack.onSuccess(new ResponseInfo<T>(result, false));
                }
            }
        });
    }

    private void postFailure(final HttpException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (finish(State.FAILURE) && callBack != null) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }

    private synchronized boolean isFinished() {
        return finished;
    }

    /** Ends the request in the given state; false when it had already ended. */
    private synchronized boolean finish(State end) {
        if (finished) {
            return false;
        }
        finished = true;
        state = end;
        return true;
    }
}
