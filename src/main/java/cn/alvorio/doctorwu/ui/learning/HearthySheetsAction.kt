/*
 * Opens the fixed survey page in the in-app web view, titled with the given string; the URL is
 * constant and carries no user token.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.RouteUtils

class HearthySheetsAction(private val navCtrl: NavHostController, private val hearthySheets: String) : Function0<Unit> {
    override fun invoke() {
        RouteUtils.navTo(
            navCtrl, "web_view", WebData(hearthySheets, "https://portal.clinic.example/yaoqing/survey?from=app")
        )
    }
}
