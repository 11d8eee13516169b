package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class BulbSelectAction(
    private val selectedBulbValue: Ref.ObjectRef<MutableState<String>>,
    private val value: String,
    private val viewModel: ResultExplainViewModel,
    private val index: Int
) :
    (Boolean) -> Unit {
    /**
     * The checked flag is not read, so tapping an already selected entry keeps it selected.
     */
    override fun invoke(checked: Boolean) {
        selectedBulbValue.element.value = value
        viewModel.ext.foam = index
    }
}
