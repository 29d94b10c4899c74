/*
 * Runs a repeating callback on the main thread. Starting posts an inner Runnable to a main-looper
 * Handler; each run invokes OnTimeActive and, if canContinue is still set, reposts itself after
 * intervalTime milliseconds. Stopping removes the pending Runnable and clears the flags. Because
 * the flag is read after the callback returns, a callback that calls stopSync ends the loop. The
 * synchronized wrappers serialize start and stop calls made from other threads.
 */
package com.torvevo.pandatv.utils;

import android.os.Handler;
import android.os.Looper;

import com.jiongbull.jlog.JLog;

/**
 * 计时
 */
public class HandleTimer {

    private int intervalTime;
    private boolean isRunWhenPause;

    private boolean isRunning;
    private Handler handler;
    private boolean canContinue;

    private Object syncObj = new Object();
    private InerRunnable inerRunnable = new InerRunnable();
    private HandleTimer.OnTimeActive timeActive;

    public HandleTimer(int intervalTime) {
        this.intervalTime = intervalTime;
        handler = new Handler(Looper.getMainLooper());
    }

    public HandleTimer(int intervalTime, HandleTimer.OnTimeActive timeActive) {
        this.intervalTime = intervalTime;
        this.timeActive = timeActive;
        handler = new Handler(Looper.getMainLooper());
    }

    private void timeActive() {
        if (timeActive != null) {
            timeActive.onTimeActive(this);
            // Read after the callback so that a stop requested inside it prevents the repost. With
            // no listener set, nothing is reposted and the loop ends.
            if (canContinue) {
                handler.postDelayed(this.inerRunnable, intervalTime);
            }
        }
    }

    public void startSync(int intervalTime, boolean firstDelay) {

        synchronized (syncObj) {
            // Zero or negative intervals are logged and ignored, leaving any running loop as it
            // was.
            if (intervalTime <= 0) {
                JLog.e("interval time unValued " + intervalTime);
                return;
            }

            // Stopping first removes any pending run, so restarting with a new interval does not
            // leave two chains running.
            stop();
            this.intervalTime = intervalTime;
            start(firstDelay);
        }
    }

    /**
     * 开始
     *
     * @param isDelay
     */
    public void startSync(boolean isDelay) {

        synchronized (syncObj) {
            start(isDelay);
        }
    }

    public void startSync() {
        start(false);
    }

    private void start(boolean isDelay) {
        canContinue = true;
        if (isDelay) {
            // A delayed start waits one interval before the first callback; otherwise the first
            // callback runs on the next main-loop turn.
            handler.postDelayed(this.inerRunnable, intervalTime);
        } else handler.post(this.inerRunnable);
        isRunning = true;
    }

    private void stop() {

        // Acts only after a start has happened; calling it when idle changes nothing.
        if (isRunning && inerRunnable != null) {
            handler.removeCallbacks(inerRunnable);
            isRunning = false;
            canContinue = false;
        }
    }

    public void stopSync() {

        synchronized (syncObj) {
            stop();
        }
    }


    public void onResume() {

        synchronized (syncObj) {
            if (isRunWhenPause) {

            }
        }
    }

    public HandleTimer.OnTimeActive getTimeActive() {
        return timeActive;
    }

    public void setTimeActive(HandleTimer.OnTimeActive timeActive) {
        this.timeActive = timeActive;
    }

    /**
     * 内部runnable
     */
    private class InerRunnable implements Runnable {

        @Override
        public void run() {
            timeActive();
        }
    }

    /**
     * 定时活动回调接口
     */
    public interface OnTimeActive {

        void onTimeActive(HandleTimer timer);
    }
}
