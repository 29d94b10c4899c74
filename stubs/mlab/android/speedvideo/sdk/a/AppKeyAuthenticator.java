// Stand-in for the speed-video QoE SDK's app key check. The stand-in SDK has no key service: the app is accepted once
// the SDK has been initialised (SpeedSDKAgent.SDKInit) for the same application.
package mlab.android.speedvideo.sdk.a;

import android.content.Context;

public class AppKeyAuthenticator {

    public static boolean authenticate(Context context) {
        Context initialized = SDKInitializer.getContext();
        return initialized != null && context != null
                && initialized.getPackageName().equals(context.getPackageName());
    }
}
