/*
 * Hides the modal bottom sheet when invoked; hide() suspends, so it runs in a coroutine on the
 * given scope.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetClick(
    private val coroutineScope: CoroutineScope,
    private val sheetState:ModalBottomSheetState
):()->Unit{
    override fun invoke() {
        coroutineScope.launch {
            sheetState.hide()
        }
    }
}
