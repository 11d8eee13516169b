/*
 * Holds app-wide constants for version reporting, size and length limits, request codes and WeChat
 * identifiers, and opens a WeChat customer-service chat. startWx creates an API handle from the
 * application context and WX_APPID, then sends the request only when the installed WeChat supports
 * that chat.
 */
package cn.alvorio.doctorwu.common

import cn.alvorio.doctorwu.WuApplication
import com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object Global {

    const val VerNumber = 51
    const val VerSystem = "android-doctor-wu"
    const val MaxAge = 150
    const val REQUEST_SCAN = 10086
    const val REQUEST_SCAN_HUAWEI = 10087
    const val REQUEST_SCAN_MT = 10010
    const val HUAWEI_SCAN_DECODE = 1
    const val HUAWEI_SCAN_GENERATE = 2
    const val REQUEST_SELECT_PHOTO = 10012
    const val MaxWeight = 600
    const val MaxHeight = 250
    const val MaxNameLen = 11
    const val APP_ID = "YOUR_WX_APP_ID"
    const val API_KEY = "YOUR_API_KEY"
    const val MCH_ID = "YOUR_MCH_ID"

    //企业微信客服入口id
    const val WX_CORPID = "YOUR_WX_CORP_ID"

    //公众号（小程序）对应的appid
    const val WX_APPID = "YOUR_WX_APP_ID"
    /**
     * Same string as VerSystem, kept under a second name.
     */
    const val version_platform = VerSystem
    const val platform = 3

    fun startWx() {
        val iwxapi = WXAPIFactory.createWXAPI(WuApplication.CONTEXT, WX_APPID)
        // 微信版本需支持打开客服会话
        if (iwxapi.wxAppSupportAPI >= SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req().apply {
                this.corpId = Global.WX_CORPID//企业微信的corpid
                // 客服链接
                this.url = AppUserUtil.kefu.wdfurl
                iwxapi.sendReq(this)
            }
        }
    }
}
