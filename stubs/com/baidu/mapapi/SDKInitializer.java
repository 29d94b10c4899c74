// Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map services (GeoCoder) need no setup, so this only
// records the call in the log.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        Log.d("SDKInitializer", "map SDK initialized for " + context.getPackageName());
    }
}
