package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle
import kotlin.jvm.internal.Ref
import kotlin.jvm.functions.Function3

/**
 * Shows the urine colour title and a five-column grid of toggle icons. The shared state holds the
 * selected item's name, and the view model receives that item's index.
 */
class UrinColorSection(private val explainColorItems : List<ExplainItem>, private val selectedUrinColorValue : Ref.ObjectRef<MutableState<String>>, private val viewModel: ResultExplainViewModel) :
    Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Under mask 81, a value of 16 means the inputs are unchanged, so the whole group is
        // reused when the composer allows skipping.
        if ((changed and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end are each guarded by the same check, so they stay paired while
            // tracing is on.
            if (isTraceInProgress()) {
                traceEventStart(2006464594, changed, -1, "cn.alvorio.doctorwu.ui.result.ResultExplain.<anonymous>.<anonymous>.<anonymous> (ResultExplain.kt:172)")
            }
            MediumTitle(
                text = stringResource(id = R.string.urinColor),
            )
            // The fixed 165 dp height bounds the grid, because a vertical lazy grid cannot be
            // measured with unbounded height inside a lazy list item.
            Row(modifier = Modifier.height(165.dp)) {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    modifier = Modifier.fillMaxSize(),

                    contentPadding = PaddingValues(5.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    items(
                        explainColorItems.size,
                        contentType = { i -> { } }
                    ) { i ->
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The checked argument is ignored, so every tap selects. Tapping the
                            // selected colour again keeps it selected instead of clearing it.
                            IconToggleButton(
                                checked = selectedUrinColorValue.element.value == explainColorItems[i].name,
                                onCheckedChange = { checked: Boolean ->
                                    selectedUrinColorValue.element.value =
                                        explainColorItems[i].name
                                    viewModel.ext.urine_color = explainColorItems[i].index
                                }
                            ) {
                                // This repeats the checked test inside the content, so the mark
                                // follows the shared state.
                                val checked = selectedUrinColorValue.element.value == explainColorItems[i].name
                                val text = if (checked) "√" else ""

                                ExplainCheckIcon(
                                    text,
                                    bkImage = explainColorItems[i].icon
                                )
                            }
                        }
                    }
                }
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
