/*
 * Nested-scroll connection that passes upward finger drags (negative y) to the outer list before
 * the inner list can use them.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class PagerNestedScroll(private val scrollState: LazyListState) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y
        // 向上滚动，内层列表优先滚动
        return if (delta > 0) {
            Offset.Zero
            // 向下滚动 外层滚动布局优先滚动
        } else {
            // 与scrollState 方向相反
            val nowOffset = scrollState.dispatchRawDelta(-delta)
            // The consumed amount is returned with the gesture's sign, so the inner list gets only
            // the rest: with -30 available and 20 consumed, -10 is left.
            Offset(0f, -nowOffset)
        }
    }
}
