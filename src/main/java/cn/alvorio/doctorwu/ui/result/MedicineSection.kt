package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle
import kotlin.jvm.internal.Ref

/**
 * Returns the content of one item in an enclosing lazy list; the Ref lets the medicine rows read
 * and write the same selected-name state.
 */
internal fun MedicineSection(
    medicineItems: List<ExplainItem>,
    selectedMedicineValue: Ref.ObjectRef<MutableState<String>>,
    viewModel: ResultExplainViewModel
): @Composable LazyItemScope.() -> Unit = {
    MediumTitle(stringResource(id = R.string.medicine))
    Row(
        modifier = Modifier.height(120.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The Row's fixed 120.dp height bounds this nested LazyColumn; a vertical lazy list cannot
        // be measured with infinite height inside another.
        LazyColumn(
            content = medicineListContent(
                medicineItems,
                selectedMedicineValue,
                viewModel
            )
        )
    }
}
