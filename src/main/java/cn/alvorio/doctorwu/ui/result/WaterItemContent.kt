package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.IconToggleButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Ref
import kotlin.jvm.functions.Function4

/**
 * Composes one water row as a toggle button for waterItems[itemIndex].
 */
class WaterItemContent (
    private val waterItems: List<ExplainItem>,
    private val selectedWaterValue: Ref.ObjectRef<MutableState<String>>,
    private val viewModel: ResultExplainViewModel
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        itemIndex: Int,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        sourceInformation(composer, "C145@6530L22:LazyDsl.kt#428nma")
        // Mark the scope and index as changed or unchanged so the item can be skipped
        if ((changed and 14) == 0) {
            dirty = dirty or if (composer.changed(itemScope)) 4 else 2
        }
        // Does the same for the index in the next bit field: 32 means changed, 16 means unchanged.
        if ((changed and 112) == 0) {
            dirty = dirty or if (composer.changed(itemIndex)) 32 else 16
        }
        // The body is skipped only when the masked flags show scope and index unchanged (146 under
        // mask 731) and the composer allows skipping.
        if ((dirty and 731) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:144)")
            }
            // itemIndex comes from the list of waterItems.size items, so it is always in range.
            val waterItem = waterItems[itemIndex]
            val value = waterItem.name
            val index = waterItem.index
            IconToggleButton(
                checked = selectedWaterValue.element.value == value,
                onCheckedChange = WaterSelectAction(selectedWaterValue, value, viewModel, index),
                content = composableLambda(composer, 1390141718, true, WaterCheckIcon(value, selectedWaterValue)) as @Composable () -> Unit
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
