/*
 * A callback object that stores each scanned string in the bar-code text state, replacing the old
 * value.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

internal class BarCodeSetter(private val txtBarCodeState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        txtBarCodeState.value = it
    }
}
