/*
 * Navigates to the result explanation screen, passing the view model's current record id as a
 * route query argument.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.ui.route.RouteUtils

class ExplainNavAction(private val navCtrl: NavHostController, private val viewModel: ResultDetailViewModel) : () -> Unit{
    override fun invoke() {
        RouteUtils.navTo(navCtrl, route = "result_explain?recordId=${viewModel.recordId.value}")
    }
}
