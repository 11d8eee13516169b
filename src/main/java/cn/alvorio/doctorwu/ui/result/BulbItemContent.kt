/*
 * Draws one bulb list entry as a toggle button that is checked when the shared selected value
 * equals the item's name. BulbSelectAction handles taps and BulbMarkContent draws the label.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Content of one selectable entry in the bulb list. */
public class BulbItemContent(
    private val items: List<ExplainItem>,
    private val selectedBulbValue: MutableState<String>,
    private val viewModel: ResultExplainViewModel
) {
    @Composable
    fun LazyItemScope.Content(position: Int) {
        val item = items[position]
        val name = item.name
        val index = item.index
        // Tapping an entry that is already checked keeps it selected, because BulbSelectAction
        // ignores the checked flag.
        IconToggleButton(
            checked = selectedBulbValue.value == name,
            onCheckedChange = BulbSelectAction(selectedBulbValue, name, viewModel, index)
        ) {
            BulbMarkContent(name, selectedBulbValue).Content()
        }
    }
}
