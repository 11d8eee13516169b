package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Captures the enclosing column's scope when built; the lazy item scope passed in is ignored.
 */
private class ResultDetailSpacer(private val scope: ColumnScope) :
    @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // weight is only available inside the enclosing column's scope
        scope.run {
            Spacer(
                modifier = Modifier.weight(0.05f),
            )
        }
    }
}
