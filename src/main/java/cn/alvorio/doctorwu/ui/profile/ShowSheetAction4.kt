/*
 * Opens the bottom sheet as a click callback; if the given scope is already cancelled, the
 * launched show never runs.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheetAction4(
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { sheetState.show() }
    }
}
