/*
 * Fills the hotline card with a DetailInfo row showing the localized label and the number as text,
 * with HotlineClick as its tap action.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.contact.DetailInfo

internal object HotlineItem {
    @Composable
    operator fun invoke() {
        DetailInfo(
            // 热线电话
            label = stringResource(R.string.hotline),
            value = "13000000000",
            onClick = HotlineClick
        )
    }
}
