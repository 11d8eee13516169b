/*
 * On any toggle, whatever the checked flag, stores the entry's value as the shared selection and
 * writes its index to viewModel.ext.foam.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState

internal class BulbSelectAction(
    private val selectedBulbValue: MutableState<String>,
    private val value: String,
    private val viewModel: ResultExplainViewModel,
    private val index: Int
) :
    (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        selectedBulbValue.value = value
        viewModel.ext.foam = index
    }
}
