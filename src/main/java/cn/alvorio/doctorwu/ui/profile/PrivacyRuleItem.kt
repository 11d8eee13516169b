/*
 * Fills the privacy policy card with a DetailInfo row that shows the localized label and a right
 * arrow instead of a value. PrivacyRuleClick is passed directly as the tap action, since that
 * object is itself a () -> Unit.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.contact.DetailInfo

internal object PrivacyRuleItem {
    @Composable
    operator fun invoke() {
        DetailInfo(
            // 隐私政策
            label = stringResource(R.string.PrivacyRule),
            iconRes = Icons.Default.KeyboardArrowRight,
            onClick = PrivacyRuleClick
        )
    }
}
