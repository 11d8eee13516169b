/*
 * Fills the user agreement card with a DetailInfo row showing the localized label and a right
 * arrow in place of a value. UserContractClick serves as the tap action because that object
 * implements () -> Unit.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.contact.DetailInfo

internal object UserContractItem {
    @Composable
    operator fun invoke() {
        DetailInfo(
            // 用户协议
            label = stringResource(R.string.userContract),
            iconRes = Icons.Default.KeyboardArrowRight,
            onClick = UserContractClick
        )
    }
}
