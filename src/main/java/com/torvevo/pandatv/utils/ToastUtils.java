package com.torvevo.pandatv.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.torvevo.pandatv.base.PWTV3Application;

/**
 * Shows toasts with the application context, so callers need none. Calls from other threads are
 * posted to the main thread. Nothing is shown before the application has been created.
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(final String msg, final int duration) {
        final PWTV3Application application = PWTV3Application.getInstance();
        if (application == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, msg, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, msg, duration).show();
                }
            });
        }
    }
}
