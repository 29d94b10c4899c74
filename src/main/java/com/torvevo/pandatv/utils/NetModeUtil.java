/*
 * Maps the active network to an int. No active network, or a type other than mobile or Wi-Fi,
 * gives -1. Wi-Fi gives 2. Mobile gives 1 or 0 depending on the SIM operator code.
 */
package com.torvevo.pandatv.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jiongbull.jlog.JLog;

public class NetModeUtil {
    /**
     * 获取当前网络类型 wifi-2 移动网络-GetTMMode的结果 无网络-(-1)
     */
    public static int GetNetype(Context context) {
        // Stays -1 when there is no active network or its type is neither mobile nor Wi-Fi.
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            JLog.e("net type=" + nType);
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = GetTMMode(context);
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 2;
            }
        }
        return netType;
    }

    /**
     * 网络类型判断
     *
     * @return 联通：1  其他：0
     */
    public static int GetTMMode(Context context) {
        int mode = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        // Only an exact operator code of "46001" gives 1. An empty or any other code gives 0.
        if (!TextUtils.isEmpty(operator) && operator.equals("46001")) {
            mode = 1;
        }
        return mode;
    }
}
