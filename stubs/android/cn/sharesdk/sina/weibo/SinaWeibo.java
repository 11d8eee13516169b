// Stand-in for MobSDK ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (not served by any public registry).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = SinaWeibo.class.getSimpleName();
}
