/*
 * Packs a back step on the given nav controller into a no-argument callback that screens can pass
 * as a click action.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.ui.route.RouteUtils

class BackAction(private val navCtrl: NavHostController) : Function0<Unit> {
    override fun invoke() {
        RouteUtils.back(navCtrl)
    }
}
