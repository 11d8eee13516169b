package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import kotlin.jvm.internal.Ref
import kotlin.jvm.functions.Function1

class WaterItemsContent(
    private val waterItems: List<ExplainItem>,
    private val selectedWaterValue: Ref.ObjectRef<MutableState<String>>,
    private val viewModel: ResultExplainViewModel
) : Function1<LazyListScope, Unit> {
    override fun invoke(LazyColumn: LazyListScope) {
        // With a null key, items are identified by position. Reordering waterItems keeps state
        // with each position, not with each item.
        LazyColumn.items(
            waterItems.size,
            null,
            contentType = ContentTypeAt(NoContentType, waterItems),
            itemContent = composableLambdaInstance(-632812321, true, WaterItemContent(waterItems, selectedWaterValue, viewModel)) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
