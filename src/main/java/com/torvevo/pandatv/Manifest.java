/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.torvevo.pandatv;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.torvevo.pandatv.permission.JPUSH_MESSAGE";
    }
}
