package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

internal class BulbListContent(
    private val bulbItems: List<ExplainItem>,
    private val selectedBulbValue: MutableState<String>,
    private val viewModel: ResultExplainViewModel
) {
    fun LazyListScope.Content() {
        val bulbItemContent = BulbItemContent(bulbItems, selectedBulbValue, viewModel)
        // With a null key, Compose keys items by position. The content type is null for every item
        // because BulbNoContentType always returns null.
        items(
            count = bulbItems.count(),
            key = null,
            contentType = BulbContentTypeOf(contentType = BulbNoContentType, items = bulbItems)
        ) { index -> with(bulbItemContent) { Content(index) } }
    }
}
