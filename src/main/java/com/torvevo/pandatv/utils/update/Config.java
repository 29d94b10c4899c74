/*
 * Static constants for an APK save file and directory, plus mutable static local and server
 * version numbers that both start at 1.
 */
package com.torvevo.pandatv.utils.update;

public class Config {


    public static final String saveFileName = "/sdcard/test/test.apk";
    public static final String savePath = "/sdcard/test/";
    public static int localVersion = 1;
    public static int serverVersion = 1;


}
