// Stand-in for MobSDK ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback (not served
// by any public registry).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
