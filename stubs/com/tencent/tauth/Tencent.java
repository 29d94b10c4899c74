// Stand-in for the QQ open SDK's Tencent: sharing to QQ and Qzone. The share service is a stand-in: a share is
// logged with its parameters and reported to the listener on the main looper, onComplete with the answer
// {"ret":0}, or onError when the parameters have no targetUrl (the link that is shared).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    /** The errorCode of a share without a link. */
    private static final int ERROR_NO_TARGET_URL = -1;

    private final String appId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Log.d(TAG, "instance for app " + appId + " in " + context.getApplicationContext().getPackageName());
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", activity, params, listener);
    }

    private void share(String target, Activity activity, Bundle params, final IUiListener listener) {
        StringBuilder shown = new StringBuilder();
        for (String key : params.keySet()) {
            shown.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "share to " + target + " from " + activity.getClass().getSimpleName() + " (app " + appId + "):"
                + shown);
        final boolean hasLink = !TextUtils.isEmpty(params.getString("targetUrl"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!hasLink) {
                    listener.onError(new UiError(ERROR_NO_TARGET_URL, "分享链接为空", "targetUrl is missing"));
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(answer);
            }
        });
    }
}
