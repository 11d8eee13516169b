// Stand-in for MobSDK ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (not served by any public registry).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = QZone.class.getSimpleName();
}
