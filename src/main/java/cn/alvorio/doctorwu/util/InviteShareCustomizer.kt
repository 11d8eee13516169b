/*
 * Adjusts an invitation share per platform; the share library calls onShare for the chosen
 * platform just before sending. The text is set for every platform, then the QQ, QZone, WeChat
 * Moments and Weibo branches overwrite the title and link fields.
 */
package cn.alvorio.doctorwu.util

import android.app.Activity
import cn.alvorio.doctorwu.R
import cn.sharesdk.framework.Platform
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.moments.WechatMoments

/**
 * Invitation share: every platform gets the invitation text; platforms that show a title get the
 * app name, and the link goes where each platform takes it.
 */
class InviteShareCustomizer(var text: String, var url: String, var activity: Activity) : ShareContentCustomizeCallback {

    override fun onShare(platform: Platform, paramsToShare: Platform.ShareParams) {
        paramsToShare.text = text
        if (WechatMoments.NAME == platform.name) {
            // Moments shows the invitation text as the title as well.
            paramsToShare.title = text
        }
        if (QQ.NAME == platform.name) {
            paramsToShare.title = activity.getString(R.string.app_name)
            paramsToShare.titleUrl = url
        }
        if (QZone.NAME == platform.name) {
            paramsToShare.title = activity.getString(R.string.app_name)
            paramsToShare.site = activity.getString(R.string.app_name)
            paramsToShare.siteUrl = url
            paramsToShare.titleUrl = url
        }
        if (SinaWeibo.NAME == platform.name) {
            paramsToShare.text = text + url
            // Weibo gets no title and has the link only inside the text: text "A" with url "u"
            // gives "Au".
            paramsToShare.title = ""
        }
    }
}
