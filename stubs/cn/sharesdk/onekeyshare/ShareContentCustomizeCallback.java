// Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback: adjusts the params for the chosen platform
// before OnekeyShare shares them.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
