package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlin.jvm.functions.Function1

class WaterSelectAction(
    private val selectedWaterValue: Ref.ObjectRef<MutableState<String>>,
    private val value: String,
    private val viewModel: ResultExplainViewModel,
    private val index: Int
) : Function1<Boolean, Unit> {
    /**
     * The checked flag is ignored, so a second tap never clears the selection. The option's index
     * goes to the view model.
     */
    override fun invoke(checked: Boolean) {
        selectedWaterValue.element.value = value
        viewModel.ext.water_intake = index
    }
}
