/*
 * Stand-in for the ijkplayLib fork's ResourceUtils: looks a resource up by type and name in the
 * app's package (0 when there is none).
 */
package com.welmenia.ijkplayLib.utils;

import android.content.Context;

public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @param className the resource type, e.g. "id", "string", "drawable"
     * @param name      the resource name
     */
    public static int getResourceIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
