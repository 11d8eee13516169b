/*
 * Lays out a centred row of two buttons below a result. The secondary button opens the record's
 * reference web page, titled with the given text. The primary button starts the consult flow
 * through StartWxAction.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.SecondlyButton
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.util.ScreenUtil

@Composable
fun ReferenceRow(viewModel: ResultDetailViewModel, reference: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        SecondlyButton(
            text = stringResource(R.string.reference),
            modifier = Modifier
                .padding(10.dp)
                .width((ScreenUtil.widthDP * 4 / 10).dp),
            color = AppTheme.colors.themeUi,
            onClick = OpenWebAction(viewModel, reference)
        )
        PrimaryButton(
            text = stringResource(R.string.consult),
            modifier = Modifier
                .padding(10.dp)
                .width((ScreenUtil.widthDP * 4 / 10).dp),
            onClick = StartWxAction
        )
    }
}
