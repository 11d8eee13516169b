/*
 * Writes each edited age string straight into the shared text state.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.runtime.MutableState

internal class AgeEditChanged(private val txtAge: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(it: String) {
    txtAge.value = it
  }
}
