// Stand-in for MobSDK ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (not served by any public registry).
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = WechatMoments.class.getSimpleName();
}
