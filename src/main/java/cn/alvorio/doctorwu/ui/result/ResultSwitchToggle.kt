/*
 * Click action that flips the boolean switch state between true and false.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState

class ResultSwitchToggle(private val switchTypeState: MutableState<Boolean>): () -> Unit {
    override operator fun invoke() {
        switchTypeState.value = !switchTypeState.value
    }
}
