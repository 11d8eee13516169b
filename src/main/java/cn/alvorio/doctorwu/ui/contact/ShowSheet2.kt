/*
 * Opens the modal bottom sheet when invoked, running the suspending show() call in a coroutine on
 * the given scope.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheet2(
    private val coroutineScope: CoroutineScope,
    private val sheetState:ModalBottomSheetState
):()->Unit{
    override fun invoke() {
        coroutineScope.launch {
            sheetState.show()
        }
    }

}
