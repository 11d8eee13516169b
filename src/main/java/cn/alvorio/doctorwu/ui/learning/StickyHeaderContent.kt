package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.AppToolsBar

class StickyHeaderContent(private val navCtrl: NavHostController) : Function1<LazyItemScope, Unit> {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        AppToolsBar(
            stringResource(id = R.string.school),
            tools_action1 = BackAction(navCtrl)
        )
    }
}
