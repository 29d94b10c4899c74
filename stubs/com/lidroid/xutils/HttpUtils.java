// Stand-in for xUtils 2's HttpUtils: sends requests and downloads files through OkHttp, off the main thread, with
// the callbacks on the main thread (see HttpHandler). Requests run at once, each on its own thread; downloads run
// three at a time, the others wait their turn (HttpHandler.State.WAITING). Connecting and each read time out after
// 15 seconds.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class HttpUtils {
    private static final int TIMEOUT_SECONDS = 15;
    private static final int DOWNLOAD_THREADS = 3;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(threads("xutils-http"));
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(DOWNLOAD_THREADS,
            threads("xutils-download"));

    /** The body of the answer is read as a String: T is String. params may be null. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(CLIENT, method, url, params, callBack);
        REQUESTS.execute(handler);
        return handler;
    }

    /** GETs url into the file target (see HttpHandler for autoResume and autoRename). */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(CLIENT, url, target, autoResume, autoRename, callBack);
        DOWNLOADS.execute(handler);
        return handler;
    }

    /** Daemon threads, so that they never keep the process alive. */
    private static ThreadFactory threads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
