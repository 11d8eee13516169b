// Stand-in for MobSDK ShareSDK's cn.sharesdk.tencent.qq.QQ platform (not served by any public registry).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = QQ.class.getSimpleName();
}
