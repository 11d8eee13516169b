/*
 * Shows the urine color section: a title from string resources above a fixed-height row holding a
 * five-column lazy grid. The grid's cells are built by ResultExplainGridContent, which gets the
 * color items, the shared selected-value state and the view model unchanged from the caller.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle

@Composable
fun UrinColorSection(explainColorItems : List<ExplainItem>, selectedUrinColorValue : MutableState<String>, viewModel: ResultExplainViewModel) {
    MediumTitle(
        title = stringResource(id = R.string.urinColor),
    )
    // fillMaxSize makes the grid take exactly this 165dp row, so items that do not fit scroll
    // inside the grid.
    Row(modifier = Modifier.height(165.dp)) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            modifier = Modifier.fillMaxSize(),

            contentPadding = PaddingValues(5.dp),
            verticalArrangement = Arrangement.Top,
            content = ResultExplainGridContent(explainColorItems, selectedUrinColorValue, viewModel)
        )
    }
}
