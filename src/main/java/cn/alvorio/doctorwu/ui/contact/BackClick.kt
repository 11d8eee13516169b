/*
 * Click handler that navigates back through RouteUtils when invoked as a no-argument function.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.route.RouteUtils

class BackClick (private val navCtrl:NavHostController):()->Unit{
    override fun invoke() {
        RouteUtils.back(navCtrl)
    }

}
