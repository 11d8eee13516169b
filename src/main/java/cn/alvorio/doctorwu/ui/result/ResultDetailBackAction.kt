/*
 * Back action that hands the navigation controller to RouteUtils.back.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.route.RouteUtils

class ResultDetailBackAction(private val navCtrl: NavHostController): () -> Unit {
    override fun invoke() {
        RouteUtils.back(navCtrl)
    }
}
