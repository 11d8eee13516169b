/*
 * Opens the fixed help page in the in-app web view, with the given string as its title; unlike
 * banner links, no token is added.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.RouteUtils

class HearthyQAAction(private val navCtrl: NavHostController, private val hearthyQA: String) : Function0<Unit> {
    override fun invoke() {
        RouteUtils.navTo(
            navCtrl, "web_view", WebData(hearthyQA, "https://portal.clinic.example/yaoqing/help?from=app")
        )
    }
}
