/*
 * Reports whether the device counts as being in Sichuan; the answer is always true.
 */
package com.torvevo.pandatv.utils;

public class EnvironmentUtil {

    public static boolean isInSiChuanLocation() {
        return true;
    }
}
