/*
 * Lays out the medicine block as a title above a fixed-height row. The row holds a vertical list
 * built by MedicineLazyListContent from the items, the shared selection and the view model.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle

/**
 * Content of one item in an enclosing lazy list; the medicine rows read and write the same
 * selected-name state.
 */
@Composable
internal fun MedicineSection(
    medicineItems: List<ExplainItem>,
    selectedMedicineValue: MutableState<String>,
    viewModel: ResultExplainViewModel
) {
    MediumTitle(stringResource(id = R.string.medicine))
    // The 120 dp height caps the nested LazyColumn, so it scrolls inside that space instead of
    // growing to fit every medicine.
    Row(
        modifier = Modifier.height(120.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Selection changes made in the rows go to selectedMedicineValue, which is owned by the
        // caller.
        LazyColumn(
            content = MedicineLazyListContent(
                medicineItems,
                selectedMedicineValue,
                viewModel
            )
        )
    }
}
