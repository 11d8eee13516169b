/*
 * Shows the scan PrimaryButton for a member, and tapping it runs ScanButtonClick with the same
 * view model and nav controller.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace

@Composable
internal fun ScanButtonItem(
        viewModel: MemberDetailViewModel,
        navCtrl: NavHostController
) {
        // The horizontal padding is twice largeSpace and the vertical padding is safeSpace; a new
        // ScanButtonClick is built on each recomposition.
        PrimaryButton(
            modifier = Modifier.padding(
                horizontal = largeSpace * 2,
                vertical = safeSpace
            ),
            text = stringResource(R.string.scan),
            onClick = ScanButtonClick(viewModel, navCtrl)
        )
}
