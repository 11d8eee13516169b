/*
 * Hides the given modal bottom sheet after media is picked, suspending the calling coroutine until
 * the sheet is hidden.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ModalBottomSheetState

suspend fun hideSheetAfterPickMedia(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
