/*
 * Produces the record card's click handler, which navigates to the "result" route.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.ui.route.RouteUtils

internal fun AccountLogClickAction(viewModel: MemberDetailViewModel,
                                   navCtrl: NavHostController): () -> Unit {
    return {
        // With zero records the click does nothing.
        if (viewModel.accountDetailBean!!.log_num > 0) {
            RouteUtils.navTo(navCtrl, "result")
        }
    }
}
