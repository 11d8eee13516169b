/*
 * Shows a bulb value as an explain item label, with a check mark only while the shared selection
 * equals that value.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class BulbMarkContent(
    private val value: String,
    private val selectedBulbValue: MutableState<String>,
) {
    @Composable
    fun Content() {
        ExplainItem(
            label = value,
            checkMark = if (selectedBulbValue.value == value) "√" else ""
        )
    }
}
