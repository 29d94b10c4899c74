// Stand-in for the Baidu map SDK's GeoCoder. Reverse geocoding answers, asynchronously on the main looper, with the
// same place the location stand-in reports: the Java system properties "location.province" (default 四川省) and
// "location.city" (default 成都市), read per request.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private static final String PROP_PROVINCE = "location.province";
    private static final String PROP_CITY = "location.city";
    private static final String DEFAULT_PROVINCE = "四川省";
    private static final String DEFAULT_CITY = "成都市";
    /** China's country code in the map service's address data. */
    private static final int COUNTRY_CODE_CHINA = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private volatile boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when the coder is destroyed or the option has no location; otherwise the answer follows on the
     * main looper (dropped if the coder is destroyed meanwhile).
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.getLocation() == null) {
            return false;
        }
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.countryName = "中国";
        component.countryCode = COUNTRY_CODE_CHINA;
        component.province = System.getProperty(PROP_PROVINCE, DEFAULT_PROVINCE);
        component.city = System.getProperty(PROP_CITY, DEFAULT_CITY);
        component.district = "";
        component.street = "";
        component.streetNumber = "";
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(component);
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (!destroyed && l != null) {
                    l.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
