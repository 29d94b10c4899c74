// Stand-in for the JPush client's JPushInterface. The push service is a stand-in: it delivers nothing and only keeps
// whether push is stopped, in its own SharedPreferences file so that the state survives a restart.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS_NAME = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";

    public static void init(Context context) {
        Log.d(TAG, "init, push stopped: " + isPushStopped(context));
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        Log.d(TAG, "push stopped");
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        Log.d(TAG, "push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
