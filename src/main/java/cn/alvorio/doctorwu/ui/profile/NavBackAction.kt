/*
 * Lets a plain click callback navigate back by handing the held controller to RouteUtils.back.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.ui.route.RouteUtils

/**
 * 返回的动作
 */
class NavBackAction(
    private val navCtrl: NavHostController,
) : () -> Unit {
    override fun invoke() {
        RouteUtils.back(navCtrl)
    }
}
