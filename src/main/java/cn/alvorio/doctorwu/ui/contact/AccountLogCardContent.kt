/*
 * Builds the content lambda for the record-count card from the view model's account detail: a
 * label/value row, an arrow only when records exist, and the click action from
 * AccountLogClickAction.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R

@Composable
internal fun AccountLogCardContent(viewModel: MemberDetailViewModel,
                                   navCtrl: NavHostController): @Composable () -> Unit {
    return {
        val resultList = stringResource(R.string.resultList)
        // accountDetailBean must be non-null when this runs; a count of 0 shows the unknown
        // string, while 3 shows "3" plus the record suffix.
        val status =
            if (viewModel.accountDetailBean!!.log_num == 0) stringResource(R.string.unknown)
            else viewModel.accountDetailBean!!.log_num.toString() + "条记录"

        DetailInfo(
            label = resultList,
            value = status,
            iconRes = if (viewModel.accountDetailBean!!.log_num > 0) Icons.Default.KeyboardArrowRight else null,
            onClick = AccountLogClickAction(viewModel, navCtrl)
        )
    }
}
