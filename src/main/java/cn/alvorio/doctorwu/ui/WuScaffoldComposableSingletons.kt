/*
 * Keeps one shared snackbar content lambda that prints each snackbar's action label, then draws it
 * with AppSnackBar.
 */
package cn.alvorio.doctorwu.ui

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import cn.alvorio.doctorwu.ui.components.AppSnackBar

internal object WuScaffoldComposableSingletons {
  val snackbarContent: @Composable (SnackbarData) -> Unit =
      { data: SnackbarData ->
          println("actionLabel = ${data.actionLabel}")
        AppSnackBar(
          data = data
        )

      }
}
