// Stand-in for the speed-video QoE SDK's initializer: remembers the application context and starts the event
// dispatcher thread.
package mlab.android.speedvideo.sdk.a;

import android.content.Context;

import mlab.android.speedvideo.sdk.d.EventDispatcher;

public class SDKInitializer {
    private static volatile Context appContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        EventDispatcher.getInstance();
    }

    /** Null until init. */
    public static Context getContext() {
        return appContext;
    }
}
