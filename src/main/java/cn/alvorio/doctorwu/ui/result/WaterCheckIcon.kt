/*
 * Draws one water option as an ExplainItem, labelled with a check mark only when it matches the
 * shared selection.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun WaterCheckIcon(
    value: String,
    selectedWaterValue: MutableState<String>
) {
    val checked = selectedWaterValue.value == value
    val text = if (checked) "√" else ""
    ExplainItem(value, text)
}
