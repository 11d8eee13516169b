/*
 * Suspends until the given modal bottom sheet has finished animating to its hidden state.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun hidePickMediaSheet(sheetState: ModalBottomSheetState) {
    sheetState.hide()
}
