/*
 * Draws the learning page's top bar, titled from the school string resource; its back button calls
 * RouteUtils.back through a BackAction on the same nav controller.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.AppToolsBar

@Composable
fun LazyItemScope.StickyHeaderContent(navCtrl: NavHostController) {
    AppToolsBar(
        stringResource(id = R.string.school),
        onBack = BackAction(navCtrl)
    )
}
