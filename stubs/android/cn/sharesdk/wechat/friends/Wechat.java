// Stand-in for MobSDK ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (not served by any public registry).
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = Wechat.class.getSimpleName();
}
