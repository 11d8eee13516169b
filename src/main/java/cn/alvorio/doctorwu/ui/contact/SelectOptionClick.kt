/*
 * A click callback that stores item as the selection; repeated clicks just write the same string
 * again.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

private class SelectOptionClick(private val selectedValue: MutableState<String>, private val item: String) : () -> Unit {
    override fun invoke() {
        selectedValue.value = item
    }
}
