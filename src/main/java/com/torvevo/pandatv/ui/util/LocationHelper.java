/*
 * Wraps a LocationService to take location fixes, keep the latest Address, and tell a weakly held
 * BaseActivity when the answer to whether that address is in Sichuan first appears or flips. The
 * constructor registers this object as the service's listener, so requested fixes come back
 * through onReceiveLocation. startAutoLocation, stopAutoLocation, onResume and LocationRunnable
 * share the objSync lock. A reverse geocode writes a readable address into addressStr and disposes
 * its GeoCoder when the result arrives. onDestory disposes a lookup still pending and stops
 * updates.
 */
package com.torvevo.pandatv.ui.util;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.base.BaseActivity;
import com.torvevo.pandatv.utils.LocationService;

import java.lang.ref.WeakReference;

public class LocationHelper  implements BDLocationListener,OnGetGeoCoderResultListener {
	/**
	 * Replaced only when a fix carries an Address, so a fix without one is judged against the
	 * previous address.
	 */
	private Address address;
    public LocationService locationService;
    private final String COUNTRY = "中国";
    private final String PROVINCE = "四川";
    private final String PROVINCE_ = "四川省";
    /**
     * Held weakly so a finished activity is not kept alive; notifications are skipped once get()
     * returns null.
     */
    private WeakReference<BaseActivity> activityWeakReference;
    private boolean hasStartAutoLocation;
    private Handler mHandler;
    private AlarmManager alarmManager;
    GeoCoder geoCoder;

    /**
     * Null until a fix is judged, so the first judged fix is always reported to an available
     * activity.
     */
    private Boolean isInSiChuan;
    private long receiveUptimeMillis;
    private long receiveElapsedMillis;
    private String addressStr;
    private  LocationRunnable locationRunnable;
    private boolean canCoutinue;
    private final long DELAY = 60000;
    private Object objSync = new Object();
    private boolean isReversing;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be constructed on
     * a thread that has one.
     */
    public LocationHelper(Context context) {
        locationService = new LocationService(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        locationService.registerListener(this);
        mHandler = new Handler();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        JLog.e("location=" + bdLocation.getAddrStr());
        if (bdLocation.getAddress() != null) {
        	address = bdLocation.getAddress();
            JLog.e("add=" + address.address + "\n"+address.country+address.province+address.city+address.district+address.street+address.streetNumber);
        }
        boolean inSchuang = checkInSchuang();
        // The null test short-circuits first, so the unboxing comparison never meets null.
        // Example: the stored value is true and a new fix gives false, so false is stored and
        // onLocationSCChanged(false) is called; a second false fix reports nothing.
        if (isInSiChuan == null || !(inSchuang == isInSiChuan)) {
            isInSiChuan = inSchuang;
            if(activityWeakReference!=null){
                BaseActivity activity=activityWeakReference.get();
                if(activity!=null){
                        activity.onLocationSCChanged(isInSiChuan);
                }
            }
        }
        JLog.e("is in sichaun " +isInSiChuan());
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
        JLog.e("s=" + s + "  i=" + i);
    }

    public void getLocation() {
        locationService.request();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * addressStr changes only for a result with address detail, yet the coder is destroyed and
     * isReversing cleared in every case, which lets reverse start a new lookup.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult != null&& reverseGeoCodeResult.getAddressDetail()!=null){
            addressStr = reverseGeoCodeResult.getAddress();
        }
        geoCoder.destroy();
        isReversing=false;
    }

    public void startAutoLocation() {
        synchronized (objSync) {
            if (!locationService.isStarted()) {
                locationService.request();
            }
        }
    }

    public void stopAutoLocation(boolean isGPSClosed) {
        synchronized (objSync){
            if(locationService.isStarted())
                locationService.stop();
        }
    }

    /**
     * A null activity keeps the current reference; the reference is replaced only when it is
     * absent, its activity was collected, or it points at another activity.
     */
    private synchronized void setActivity(BaseActivity activity) {
        if (activity != null) {
            if (activityWeakReference != null) {
                BaseActivity ba = activityWeakReference.get();
                if (null==ba || !(ba == activity)) {
                    this.activityWeakReference = new WeakReference<>(activity);
                }
            } else {
                this.activityWeakReference = new WeakReference<>(activity);
            }
        }

    }

    /**
     * A finished lookup already destroyed its coder in the result callback, so only one still in
     * flight is destroyed here.
     */
    public void onDestory() {
        if(isReversing) {
            if(geoCoder!=null)
                geoCoder.destroy();
        }
        stopAutoLocation(false);
    }


    public void onResume(BaseActivity activity) {

        synchronized (objSync) {
            setActivity(activity);
            if (!hasStartAutoLocation) {
            }
        }

    }


    /**
     * Gives true for province 四川 or 四川省, and only when the country equals COUNTRY; a missing
     * address gives false.
     */
    public boolean checkInSchuang() {
        if (address != null&& COUNTRY.equals(address.country))
            return PROVINCE.equals(address.province) ? true : PROVINCE_.equals(address.province);
        else
            return false;
    }

    public Boolean isInSiChuan() {
        return isInSiChuan;
    }

    /**
     * Each run requests a fix and reposts itself after DELAY while canCoutinue holds and it is
     * still the current locationRunnable; a replaced instance stops rescheduling, and a false
     * canCoutinue clears locationRunnable.
     */
    private class LocationRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (objSync) {
                mHandler.removeCallbacks(this);
                JLog.e("this="+this+"\n run="+locationRunnable+"  canCoutinue="+canCoutinue);
                if (canCoutinue) {
                    getLocation();
                    if(locationRunnable==this)
                        mHandler.postDelayed(this, DELAY);
                } else {
                    locationRunnable=null;
                }
            }
        }
    }

    /**
     * 坐标系地理位置逆编码
     * @param location
     */
    private synchronized void reverse(LatLng location) {
        // isReversing keeps at most one GeoCoder alive; a call during a pending lookup or with a
        // null location does nothing.
        if(!isReversing){
            if(location!=null){
                isReversing=true;
                geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(location);
                geoCoder.setOnGetGeoCodeResultListener(this);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
            }
        }

    }

    private String getStringFromAddress(ReverseGeoCodeResult.AddressComponent addressComponent){
        return addressComponent==null? "NULL":addressComponent.countryName+addressComponent.province+addressComponent.city+
                addressComponent.district+addressComponent.street+"\n"+addressComponent.countryCode+"  "+addressComponent.streetNumber+"   "+addressComponent.describeContents();
    }
}
