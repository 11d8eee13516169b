/*
 * Click action that first asks the capture controller to capture, then sets the share flag to true
 * so composables reading it react.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState

import cn.alvorio.doctorwu.ui.components.CaptureController

class ResultCaptureAction(
    private val controller: CaptureController,
    private val isShareState: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        controller.capture()
        isShareState.value = true
    }
}
