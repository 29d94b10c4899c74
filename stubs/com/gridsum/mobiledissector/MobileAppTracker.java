// Stand-in for the Gridsum mobile analytics MobileAppTracker. The analytics service is a stand-in: page visits and
// events are only logged.
package com.gridsum.mobiledissector;

import android.content.Context;
import android.util.Log;

public class MobileAppTracker {
    private static final String TAG = "MobileAppTracker";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context, String pageName) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName() + " page " + pageName);
    }

    public static void trackEvent(String action, String category, String label, int value, Context context) {
        Log.d(TAG, "event " + action + " / " + category + " / " + label + " = " + value);
    }
}
