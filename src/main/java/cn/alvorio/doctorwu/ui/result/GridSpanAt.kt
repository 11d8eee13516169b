package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class GridSpanAt(
    private val span: ((LazyGridItemSpanScope, Any) -> GridItemSpan),
    private val items: List<Any>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Resolves the index to its item, then asks span with the same scope; out-of-range indices
     * throw.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
