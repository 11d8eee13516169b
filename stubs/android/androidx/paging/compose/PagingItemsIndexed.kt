// Stand-in for paging-compose's old LazyListScope.itemsIndexed(LazyPagingItems) (1.0.0-alpha),
// which the served paging-compose 3.x no longer has. Built on items(count) and lazyPagingItems[index].
package androidx.paging.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable

fun <T : Any> LazyListScope.itemsIndexed(
    items: LazyPagingItems<T>,
    itemContent: @Composable LazyItemScope.(index: Int, value: T?) -> Unit
) {
    items(count = items.itemCount) { index ->
        itemContent(index, items[index])
    }
}
