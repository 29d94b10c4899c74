// Stand-in for xUtils 2's HttpHandler: the handle of a running HTTP request, as far as the project uses it
// (cancelling it and asking whether it was cancelled).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    /** Marks the request cancelled. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }
}
