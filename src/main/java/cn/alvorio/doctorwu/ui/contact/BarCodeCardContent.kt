/*
 * Builds the sample-code row, reading txtBarCode.value inside the lambda so the row recomposes
 * whenever that state changes.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import cn.alvorio.doctorwu.R

@Composable
internal fun BarCodeCardContent(txtBarCode: MutableState<String>): @Composable () -> Unit {
    return {
        val sampleCode = stringResource(R.string.SampleCode)

        DetailInfo(
            label = sampleCode,
            value = txtBarCode.value
        )
    }
}
