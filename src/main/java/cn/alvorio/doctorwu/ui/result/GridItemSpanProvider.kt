/*
 * Turns a per-item span function into the index-based span lambda a lazy grid expects, passing the
 * grid's span scope through unchanged.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridItemSpanProvider(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ) = span(scope, items[index])
}
