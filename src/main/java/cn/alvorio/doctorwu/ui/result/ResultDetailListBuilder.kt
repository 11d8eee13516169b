/*
 * Builds the rows of the result detail LazyColumn from the current view state each time it is
 * invoked. The builder reads `viewState.value` directly and casts it to
 * `ResultDetailViewState.Success`, so the caller must invoke it only once that state is `Success`;
 * any other state makes the cast throw. The rows shown depend on `switchType` and
 * `AppUserUtil.record_type`, so changes to either take effect on the next invocation.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.common.AppUserUtil

/**
 * Content lambda for the result detail LazyColumn. Items are added in order: result grid or
 * result rows, extended explanation, actions and navigation, footer, spacer.
 */
internal class ResultDetailListBuilder(
    private val switchType: MutableState<Boolean>,
    private val navCtrl: NavHostController,
    private val viewState: State<ResultDetailViewState>,
    private val explainColorItems: List<ExplainItem>,
    private val waterItems: List<ExplainItem>,
    private val bulbItems: List<ExplainItem>,
    private val medicineItems: List<ExplainItem>,
    private val explainEmotionItems: List<ExplainItem>,
    private val viewModel: ResultDetailViewModel,
    private val reference: String,
    private val thisColumn: ColumnScope
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // ---- Type mode section ----
        when {
            // With type switching on and record_type 0, the result grid takes the place of the
            // header and the result rows.
            switchType.value && AppUserUtil.record_type == 0 -> {
                // The grid gets the navigation controller and the whole state holder rather than
                // the list, so it reads the result list itself.
                lazyColumn.item {
                    GridResultItem(navCtrl, viewState)
                }
            }
            else -> {
                // Normal result list
                lazyColumn.item(content = resultTableHeader)

                // Same Success precondition as above: Idle, Error or Login states fail this cast.
                val state = viewState.value
                val lst = (state as ResultDetailViewState.Success).lst
                // The row composable gets the full list and its index rather than a single
                // element.
                lazyColumn.items(lst.size) { index ->
                    ResultDetailItemRow(lst, index)
                }
            }
        }

        // ---- Extends explain ----
        val hasextends = (viewState.value as ResultDetailViewState.Success).hasextends
        // A null or zero `hasextends` hides the extension block; for example, 1 shows it.
        if (hasextends != null && hasextends > 0) {
            val extends = (viewState.value as ResultDetailViewState.Success).extends
            // Even with a positive flag, a null `extends` adds no row.
            if (extends != null) {
                lazyColumn.item {
                    ExtInfoItem(
                        explainColorItems,
                        extends,
                        waterItems,
                        bulbItems,
                        medicineItems,
                        explainEmotionItems
                    )
                }
            }
        }

        // This uses the same `record_type` check as the grid branch but ignores `switchType`, so
        // these buttons appear in both grid and list mode.
        if (AppUserUtil.record_type == 0) {
            // ---- Action buttons ----
            lazyColumn.item {
                ReferenceRow(viewModel, reference)
            }

            // ---- Navigation buttons ----
            lazyColumn.item {
                ResultDetailSampleLink(navCtrl, viewModel)
            }
        }

        // ---- Footer ----
        lazyColumn.item {
            // Receives the enclosing ColumnScope passed into the builder, not a scope of the
            // LazyColumn.
            ResultDetailSpacer(thisColumn)
        }
        // A fixed 64dp gap is always the last item.
        lazyColumn.item { Spacer(modifier = Modifier.height(64.dp)) }
    }
}
