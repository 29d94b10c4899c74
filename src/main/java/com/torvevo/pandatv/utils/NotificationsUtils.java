package com.torvevo.pandatv.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.torvevo.pandatv.ui.util.SharedPreferencesUtil;

import cn.jpush.android.api.JPushInterface;

/**
 * Notification permission and the push switch.
 */
public class NotificationsUtils {
    /**
     * Preference (SharedPreferencesUtil) holding whether push is on.
     */
    public static final String PUSH_STATE = "PUSH_STATE";

    /**
     * Whether the user allows this app's notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Stores the push switch and starts or stops push the way MainActivity does at launch.
     */
    public static void switchPush(Context context, boolean open) {
        Context app = context.getApplicationContext();
        SharedPreferencesUtil.setParam(app, PUSH_STATE, open);
        if (open) {
            JPushInterface.init(app);
            JPushInterface.resumePush(app);
        } else {
            JPushInterface.stopPush(app);
        }
    }
}
