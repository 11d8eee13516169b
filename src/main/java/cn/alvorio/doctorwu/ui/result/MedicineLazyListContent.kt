/*
 * Builds one toggle button per medicine item in a lazy list. A shared selected-name state decides
 * which button shows a check mark, and checking a button also stores that item's index on the view
 * model.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.MutableState

internal class MedicineLazyListContent(private val medicineItems: List<ExplainItem>, private val selectedMedicineValue: MutableState<String>, private val viewModel: ResultExplainViewModel) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(medicineItems.size) { position ->
            val item = medicineItems[position]
            val name = item.name
            val index = item.index
            // Matching is by name, so items that share a name show as checked together.
            IconToggleButton(checked = selectedMedicineValue.value == name, onCheckedChange = {
                selectedMedicineValue.value = name
                viewModel.ext.medicine = index
            }) {
                ExplainItem(name, if (selectedMedicineValue.value == name) "√" else "")
            }
        }
    }
}
