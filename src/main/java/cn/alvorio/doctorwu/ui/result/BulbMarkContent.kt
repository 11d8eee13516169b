package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class BulbMarkContent(
    private val value: String,
    private val selectedBulbValue: Ref.ObjectRef<MutableState<String>>,
) {
    @Composable
    fun Content() {
        // Only the entry whose name equals the selected value shows the √ mark. Every other entry
        // gets an empty mark.
        ExplainItem(
            item = value,
            mark = if (selectedBulbValue.element.value == value) "√" else ""
        )
    }
}
