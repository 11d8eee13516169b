/*
 * A change callback that stores item as the selection whatever Boolean arrives, so false never
 * clears it.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

private class SelectOptionChange(private val selectedValue: MutableState<String>, private val item: String) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        selectedValue.value = item
    }
}
