/*
 * Works as a plain () -> Unit click handler that may store the member as the default user, sets
 * scan_purpose to 0 and navigates to "scan_timer".
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.route.RouteUtils

internal class ScanButtonClick(
    private val viewModel: MemberDetailViewModel,
    private val navCtrl: NavHostController
) :
    () -> Unit {

    override operator fun invoke() {
        // The member is saved only if family_mobile is non-empty and family_id is positive;
        // otherwise no save call is made here.
        if(!viewModel.memberBean.family_mobile.isNullOrEmpty() && viewModel.memberBean.family_id > 0)
            AppUserUtil.saveDefaultUser(viewModel.memberBean)
        AppUserUtil.scan_purpose = 0
        RouteUtils.navTo(navCtrl, "scan_timer")
    }
}
