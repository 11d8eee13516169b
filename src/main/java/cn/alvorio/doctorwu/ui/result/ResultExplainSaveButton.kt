/*
 * Renders the full-width save button. On click, it copies the current food description into the
 * view model's ext object and then dispatches POST.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.theme.buttonHeight

@Composable
internal fun ResultExplainSaveButton(
    viewModel: ResultExplainViewModel,
    inputFoodDescValue: MutableState<String>,
) {
    PrimaryButton(
        text = stringResource(id = R.string.save),
        modifier = Modifier
            .padding(start = 30.dp, top = 1.dp, end = 30.dp)
            .height(buttonHeight)
            .fillMaxWidth(),
        onClick = {
            viewModel.ext.eating_desc = inputFoodDescValue.value
            viewModel.dispatch(ResultExplainViewAction.POST)
        }
    )
}
