/*
 * Fills the share fields per platform for a titled link; onShare runs once for the chosen
 * platform. WeChat Moments also uses the title as its title, QQ gets the link as titleUrl, and
 * QZone and Weibo get the branches below.
 */
package cn.alvorio.doctorwu.util

import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

/**
 * Runs per platform just before sending. The text starts as the title for every platform, then
 * platform branches override it.
 */
class ShareContentCustomizer(var title: String, var url: String) : ShareContentCustomizeCallback {

    override fun onShare(platform: Platform, paramsToShare: Platform.ShareParams) {
        paramsToShare.text = title
        if (WechatMoments.NAME == platform.name) {
            paramsToShare.title = title

        }
        if (Wechat.NAME == platform.name) {
            paramsToShare.text = title

        }
        // QQ keeps whatever title was set before onShare; only the link target is set here.
        if (QQ.NAME == platform.name) {
            paramsToShare.titleUrl = url

        }
        // QZone always shows the app name as its title, not the passed title.
        if (QZone.NAME == platform.name) {
            paramsToShare.title = "吾大夫"
            paramsToShare.site = "吾大夫"
            paramsToShare.siteUrl = url
            paramsToShare.titleUrl = url

        }
        if (SinaWeibo.NAME == platform.name) {
            // Url is appended with no separator, so title "A" and url "u" give "Au".
            paramsToShare.text = title + url
            // Weibo's title is cleared, leaving the title and link in the text alone.
            paramsToShare.title = ""

        }
    }
}
