/*
 * Per-platform share settings for a page share, touching only QQ, QZone and Weibo; other platforms
 * send the content unchanged.
 */
package cn.alvorio.doctorwu.util

import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone

/**
 * Unlike ShareContentCustomizer, text is left as set on the OnekeyShare except for Weibo. QZone
 * uses the passed title.
 */
class SharePageCustomizer(var title: String, var url: String) : ShareContentCustomizeCallback {

    override fun onShare(platform: Platform, paramsToShare: Platform.ShareParams) {
        if (QQ.NAME == platform.name) {
            paramsToShare.titleUrl = url
        }
        if (QZone.NAME == platform.name) {
            paramsToShare.title = title
            // The site name stays the fixed app label while the title comes from the page.
            paramsToShare.site = "吾大夫"
            paramsToShare.siteUrl = url
            paramsToShare.titleUrl = url

        }
        // Weibo's title is left as it was set, unlike the other two customizers, which clear it.
        if (SinaWeibo.NAME == platform.name) {
            // Url is appended with no separator, so title "A" and url "u" give "Au".
            paramsToShare.text = title + url

        }
    }
}
