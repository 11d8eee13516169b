/*
 * When its row is tapped, this opens the user agreement page in WebActivity, started from
 * MainActivity's shared context.
 */
package cn.alvorio.doctorwu.ui.profile

import android.content.Intent
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.WebActivity

internal object UserContractClick : () -> Unit {
    override fun invoke() {
        val intent = Intent()
        // Naming WebActivity makes the intent explicit, so the address set as the action string
        // plays no part in resolving the target.
        intent.setClass(MainActivity.activityContext, WebActivity::class.java)

        intent.action = "https://www.app.example/user-protocol?platform=3"//单独使用 Action ，默认 WebActivity 接受处理

        MainActivity.activityContext.startActivity(intent)
    }
}
