/*
 * Hides the given modal bottom sheet after a picture is taken, suspending the calling coroutine
 * until the sheet is hidden.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ModalBottomSheetState

suspend fun hideSheetAfterTakePicture(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
