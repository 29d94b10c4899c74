// Stand-in for the maker's update agent, which asks the maker's update server for a newer version of the app. There
// is no such server here, so no check finds an update: update(Context), the quiet check at start, only logs it;
// forceUpdate(Context), the check the user asks for, also tells the user that this version is the newest.
package com.torvevo.update;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class TorvevoUpdateAgent {
    private static final String TAG = "TorvevoUpdateAgent";

    public static void update(Context context) {
        Log.i(TAG, "no update for " + context.getPackageName());
    }

    public static void forceUpdate(Context context) {
        Log.i(TAG, "no update for " + context.getPackageName() + " (asked by the user)");
        Toast.makeText(context.getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
