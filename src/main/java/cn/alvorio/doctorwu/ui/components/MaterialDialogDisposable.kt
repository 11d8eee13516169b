/*
 * Disposable-effect result whose dispose step does nothing at all.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.runtime.DisposableEffectResult

class MaterialDialogDisposable : DisposableEffectResult {
  override fun dispose() {
  }
}
