/*
 * Implements each required ActivityLifecycleCallbacks method only to log the activity at error
 * level with JLog. It holds no state and changes nothing, and has effect only once registered on
 * an Application.
 */
package com.torvevo.pandatv.utils.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jiongbull.jlog.JLog;

/**
 * 生命周期
 *
 * @className SimpleActivityLifecycle
 */

public class SimpleActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every callback logs the same text, so the entries show the activity but not which
        // lifecycle event fired.
        JLog.e("ac=" + activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        JLog.e("ac=" + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        JLog.e("ac=" + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        JLog.e("ac=" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        JLog.e("ac=" + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        JLog.e("ac=" + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        JLog.e("ac=" + activity);
    }
}
