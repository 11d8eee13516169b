/*
 * Fills a lazy column with one WaterItemContent row per water item, addressed by position. The key
 * is null, so Compose keys the rows by index. NoContentType gives every row a null content type.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

class WaterItemsContent(
    private val waterItems: List<ExplainItem>,
    private val selectedWaterValue: MutableState<String>,
    private val viewModel: ResultExplainViewModel
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(
            waterItems.size,
            null,
            contentType = ContentTypeAt(NoContentType, waterItems),
            itemContent = { itemIndex -> WaterItemContent(waterItems, selectedWaterValue, viewModel, itemIndex) }
        )
    }
}
