// Stand-in for ShareSDK's entry point. getPlatform(name) returns the one Platform object of each known platform;
// the shares they deliver are kept in a list that can be read back with getDeliveredShares() (platform name and
// params, oldest first) and emptied with clearDeliveredShares().
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {
    private static final String TAG = "ShareSDK";
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final List<DeliveredShare> deliveredShares = new ArrayList<>();

    /**
     * Only logs the package name, while ShareSDK's initSDK sets up the SDK for the app.
     */
    public static void initSDK(Context context) {
        Log.d(TAG, "initSDK " + context.getPackageName());
    }

    /** Null for an unknown platform name. */
    public static synchronized Platform getPlatform(String name) {
        // Only these five platforms are known, so any other name gives null here; each known one
        // is created once and then cached by name.
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    public static List<DeliveredShare> getDeliveredShares() {
        synchronized (deliveredShares) {
            return new ArrayList<>(deliveredShares);
        }
    }

    public static void clearDeliveredShares() {
        synchronized (deliveredShares) {
            deliveredShares.clear();
        }
    }

    static void deliver(Platform platform, Platform.ShareParams params) {
        Log.d(TAG, "share to " + platform.getName() + ": " + params);
        synchronized (deliveredShares) {
            deliveredShares.add(new DeliveredShare(platform.getName(), params));
        }
    }

    public static class DeliveredShare {
        public final String platformName;
        public final Platform.ShareParams params;

        DeliveredShare(String platformName, Platform.ShareParams params) {
            this.platformName = platformName;
            this.params = params;
        }
    }
}
