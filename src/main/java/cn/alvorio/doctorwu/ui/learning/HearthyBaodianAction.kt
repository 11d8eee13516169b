/*
 * Opens the fixed baodian page in the in-app web view, with the given string as the page title; no
 * token is added to the URL.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.RouteUtils

class HearthyBaodianAction(private val navCtrl: NavHostController, private val hearthyBaodian: String) : Function0<Unit> {
    override fun invoke() {
        RouteUtils.navTo(
            navCtrl, "web_view", WebData(hearthyBaodian, "https://portal.clinic.example/yaoqing/baodian")
        )
    }
}
