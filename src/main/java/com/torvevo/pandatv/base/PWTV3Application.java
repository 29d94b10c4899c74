/*
 * Application entry point. onCreate initializes crash reporting, analytics, logging, a
 * speed-measurement SDK, push, data versioning, xUtils, the location helper, the Baidu map SDK and
 * NetUtils, then publishes itself through the static getInstance. It also holds app-wide state
 * read by other code: the LocationHelper used by BaseActivity on resume, an image directory set by
 * initImgDir, and a UPnP ControlPoint.
 */
package com.torvevo.pandatv.base;

import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.jiongbull.jlog.JLog;
import com.torvevo.pandatv.http.NetUtils;
import com.torvevo.pandatv.ui.util.LocationHelper;
import com.torvevo.pandatv.utils.DatasVersionManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import mlab.android.speedvideo.sdk.SpeedSDKAgent;

import org.cybergarage.upnp.ControlPoint;
import org.xutils.x;

public class PWTV3Application extends MultiDexApplication {

    private static PWTV3Application mPWTV3Application;

    public ControlPoint mControlPoint;
    private LocationHelper locationHelper;
    private String imgDir;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        // Automatic activity duration tracking is off; BaseActivity and BaseFragment report pages
        // themselves with onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        JLog.init(this);
        SpeedSDKAgent.SDKInit(this);
        SpeedSDKAgent.setDataUploadToAlternateServer(true,
                "https://203.0.113.10/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload", "YOUR_UPLOAD_USER", "YOUR_UPLOAD_PASSWORD");
        JPushInterface.init(this);
        DatasVersionManager.init();
        x.Ext.init(this);
        x.Ext.setDebug(true);

        // Built in onCreate, before any activity can resume, because BaseActivity.onResume calls
        // getLocationHelper().onResume without a null check.
        locationHelper = new LocationHelper(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        NetUtils.getInstance().setContext(getApplicationContext());
        initGallerFinal();
        // Assigned last, so getInstance returns null until onCreate has completed.
        mPWTV3Application = this;
    }

    private void initGallerFinal() {
    }

    public static PWTV3Application getInstance() {
        return mPWTV3Application;
    }

    /**
     * Builds a path under the external storage root: dirRes > 0 appends that string resource as a
     * subfolder, otherwise the root itself is used. Missing folders are created. On any exception
     * imgDir keeps its previous value, which is null if it was never set.
     */
    public void initImgDir(int dirRes) {
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dirRes > 0) {
                dir = new File(dir, getString(dirRes));
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            imgDir = dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public String getImgDir() {
        return imgDir;
    }

    /**
     * Stores a UPnP ControlPoint on the application so getControlPoint can return it later.
     */
    public void setControlPoint(ControlPoint mControlPoint) {
        this.mControlPoint = mControlPoint;
    }

    public ControlPoint getControlPoint() {
        return mControlPoint;
    }
}
