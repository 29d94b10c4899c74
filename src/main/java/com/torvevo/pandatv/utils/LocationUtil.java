/*
 * Handles location for the app. It checks and requests the runtime permissions for locating and
 * for playback, and interprets the result arrays the system returns. It reads whether the GPS
 * provider is enabled. It also sets up one shared static LocationClient whose listener only logs
 * the address. The permission checks return true when everything is already granted. Otherwise
 * they start a request and return null, so the caller finishes in its onRequestPermissionsResult
 * with the matching request code and passes the arrays to the matching result method here.
 */
package com.torvevo.pandatv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jiongbull.jlog.JLog;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {
    /**
     * Request code for checkLocationPermission. Results with this code belong to
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 101; // activity request code
    /**
     * Request code for checkLocalPlayPermission. Results with this code belong to
     * onRequestPlayPermissionsResult.
     */
    public static final int REQUEST_CODE_PLAY = 102; // activity request code
    /**
     * One client shared by the whole process. It is created only when it is still null.
     */
    protected static LocationClient locationClient;

    protected static BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only logs the address string. A null location is ignored.
            if (bdLocation != null) {
                JLog.e("loc::" + bdLocation.getAddrStr());
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    public static void getLocation() {
    }

    /**
     * 检测GPS是否打开
     */
    public static boolean isGPSEnable(Context context) {
        // Reports whether the GPS provider is turned on in settings. This says nothing about
        // whether a fix is available.
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns true when both location permissions are held. Otherwise it requests only the missing
     * ones and returns null, so it never returns false.
     */
    public static Boolean checkLocationPermission(Activity activity) {
        List<String > list = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (list.size() == 0){
            return true;
        }
        String[] permissions = new String[list.size()];
        // Example: coarse is granted but fine is not, so only the fine permission is requested,
        // with code 101.
        ActivityCompat.requestPermissions(activity, list.toArray(permissions), REQUEST_CODE);
        return null;
    }

    /**
     * Like checkLocationPermission, but it also needs READ_PHONE_STATE and uses code 102.
     */
    public static Boolean checkLocalPlayPermission(Activity activity) {
        List<String > list = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (list.size() == 0){
            return true;
        }
        String[] permissions = new String[list.size()];
        ActivityCompat.requestPermissions(activity, list.toArray(permissions), REQUEST_CODE_PLAY);
        return null;
    }

    /**
     * 播放权限check 返回  true 通过 false 不过
     * @param grantResults request 里的
     * @return 是否通过
     */
    public static boolean onRequestPlayPermissionsResult(String permissions[], int[] grantResults) {
        // Counts denied permissions from the playback set. A denied permission outside the set is
        // ignored, and empty arrays give true.
        int r = 0;
        for (int i = 0; i < permissions.length; i++) {
            JLog.e("per->"+permissions[i]+"  re="+grantResults[i]);
            // grantResults is indexed in step with permissions, so both arrays must be the same
            // length.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                        || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                        || Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                    // Example: [COARSE, READ_PHONE_STATE] with results [GRANTED, DENIED] gives r =
                    // 1, so the method returns false.
                    r++;
                }
            }
        }
        if (r != 0) {
            return false;
        }
        return true;
    }

    /**
     * 定位权限check 返回  true 通过 false 不过
     * @param grantResults request 里的
     * @return 是否通过
     */
    public static boolean onRequestPermissionsResult(String permissions[], int[] grantResults) {
        // Same as the playback check, but only the two location permissions count.
        int r = 0;
        for (int i = 0; i < permissions.length; i++) {
            JLog.e("per->"+permissions[i]+"  re="+grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i])
                        || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    r++;
                }
            }
        }
        if (r != 0) {
            return false;
        }
        return true;
    }

    /**
     * Uses the application context, so the static client keeps no reference to the Context that
     * was passed in. The listener and options are set only on first creation.
     */
    private static void initBDLoction(Context context) {
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            locationClient.registerLocationListener(locationListener);
            locationClient.setLocOption(getLocationClientOption());
        }
    }

    public static LocationClientOption getLocationClientOption() {
        // A new option object is built on every call: high-accuracy mode, scan span 1000, address,
        // description and POI list wanted, GPS on.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd0911");
        int span = 1000;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        return option;
    }
}
