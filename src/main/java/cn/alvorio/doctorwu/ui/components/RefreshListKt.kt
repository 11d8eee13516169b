/*
 * Holds a row-scoped content lambda that just shows the retry label 重试.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$RefreshListKt` {
  internal val `lambda$-521159960`: @Composable RowScope.() -> Unit = {
    Text(text = "重试")
  }
}
