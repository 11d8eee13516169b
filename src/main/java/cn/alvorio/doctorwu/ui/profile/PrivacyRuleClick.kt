/*
 * When its row is tapped, this opens the privacy policy page in WebActivity.
 */
package cn.alvorio.doctorwu.ui.profile

import android.content.Intent
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.WebActivity

internal object PrivacyRuleClick : () -> Unit {
    override fun invoke() {
        val intent = Intent()
        // setClass makes the intent explicit, so the page address stored as the action string is
        // not used to choose a handler.
        intent.setClass(MainActivity.activityContext, WebActivity::class.java)

        intent.action = "https://www.app.example/privacy-policy?platform=3"//单独使用 Action ，默认 WebActivity 接受处理

        MainActivity.activityContext.startActivity(intent)
    }
}
