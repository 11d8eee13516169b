package cn.alvorio.doctorwu.ui.components

import androidx.compose.runtime.Composable

/**
 * Renders nothing, so a dialog using it shows no buttons.
 */
object `ComposableSingletons$DialogsKt` {
  // Empty button content for dialogs without buttons
  internal val `lambda$-1315544536`: @Composable MaterialDialogButtons.() -> Unit = {}

  /**
   * Also renders nothing; another empty button slot.
   */
  internal val `lambda$736283651`: @Composable MaterialDialogButtons.() -> Unit = {}
}
