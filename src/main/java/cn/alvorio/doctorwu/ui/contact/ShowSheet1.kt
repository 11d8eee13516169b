/*
 * Shows the modal bottom sheet when invoked; show() suspends, so it is launched in the given
 * coroutine scope.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheet1(
    private val coroutineScope: CoroutineScope,
    private val sheetState:ModalBottomSheetState
):()->Unit{
    override fun invoke() {
        coroutineScope.launch {
            sheetState.show()
        }
    }

}
