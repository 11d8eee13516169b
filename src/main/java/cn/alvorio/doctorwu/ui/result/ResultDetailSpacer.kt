package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Takes the enclosing column's scope from the caller.
 */
@Composable
internal fun ResultDetailSpacer(scope: ColumnScope) {
    // weight is only available inside the enclosing column's scope
    scope.run {
        Spacer(
            modifier = Modifier.weight(0.05f),
        )
    }
}
