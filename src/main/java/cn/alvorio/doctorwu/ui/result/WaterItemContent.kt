/*
 * Builds the water amount section: a title over a 180dp row with a lazy column of toggle rows.
 * Each row compares the shared selected value with its own name to decide whether it is checked,
 * and hands a WaterSelectAction that records the choice. Because every row reads the same state,
 * selecting one row unchecks the others.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle

@Composable
fun WaterItemContent(
    waterItems: List<ExplainItem>,
    selectedWaterValue: MutableState<String>,
    viewModel: ResultExplainViewModel,
    itemIndex: Int
) {
    val waterItem = waterItems[itemIndex]
    val value = waterItem.name
    // This index comes from the item itself, not from its position in the list, and it is the
    // value the view model stores.
    val index = waterItem.index
    IconToggleButton(
        checked = selectedWaterValue.value == value,
        onCheckedChange = WaterSelectAction(selectedWaterValue, value, viewModel, index)
    ) {
        WaterCheckIcon(value, selectedWaterValue)
    }
}

/**
 * The whole water section: its title and the list of water rows.
 */
@Composable
internal fun WaterSection(
    waterItems: List<ExplainItem>,
    selectedWaterValue: MutableState<String>,
    viewModel: ResultExplainViewModel
) {
    MediumTitle(stringResource(id = R.string.water_amount))
    Row(
        Modifier.height(180.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        LazyColumn(
            content = WaterItemsContent(waterItems, selectedWaterValue, viewModel)
        )
    }
}
