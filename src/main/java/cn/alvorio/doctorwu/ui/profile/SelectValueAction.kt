/*
 * Click handler that marks its item as the selected value in shared state.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.runtime.MutableState

internal class SelectValueAction(private val selectedValue: MutableState<String>, private val item: String) : Function0<Unit> {
  override fun invoke() {
    selectedValue.value = item
  }
}
