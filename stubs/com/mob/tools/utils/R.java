// Stand-in for the MobTools resource helper R: looks resources up by name in the app's package.
package com.mob.tools.utils;

import android.content.Context;

public class R {

    /** The id of the string resource with this name, or 0 when there is none. */
    public static int getStringRes(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
