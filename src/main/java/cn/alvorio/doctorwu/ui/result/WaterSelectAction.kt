/*
 * Records a water choice by storing the row's name as the shared selection and its index as the
 * view model's water intake. Both happen whatever checked flag the toggle passes.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState

class WaterSelectAction(
    private val selectedWaterValue: MutableState<String>,
    private val value: String,
    private val viewModel: ResultExplainViewModel,
    private val index: Int
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) {
        selectedWaterValue.value = value
        viewModel.ext.water_intake = index
    }
}
