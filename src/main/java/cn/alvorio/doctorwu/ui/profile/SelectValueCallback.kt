/*
 * Ignores the received Boolean and always makes its item the selected value.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.runtime.MutableState

internal class SelectValueCallback(private val selectedValue: MutableState<String>, private val item: String) : Function1<Boolean, Unit> {
  override fun invoke(it: Boolean) {
    selectedValue.value = item
  }
}
