/*
 * Displays the modal bottom sheet when invoked, launching the suspending show() call in the
 * supplied coroutine scope.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheet4(
    private val coroutineScope: CoroutineScope,
    private val sheetState:ModalBottomSheetState
):()->Unit{
    override fun invoke() {
        coroutineScope.launch {
            sheetState.show()
        }
    }

}
