/*
 * Returns the scan callback: it stores the text, copies non-empty text to the view model,
 * dispatches EDIT, then closes the dialog.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState
import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

internal fun ScanResultHandler(scope: MaterialDialogScope,
                               viewModel: MemberDetailViewModel,
                               closeScanDlg: MutableState<Boolean>,
                               txtBarCode: MutableState<String>): (String) -> Unit {
    return {
        txtBarCode.value = it
        if (txtBarCode.value.isNotEmpty()) {
            viewModel.barCode = txtBarCode.value
            viewModel.dispatch(MemberDetailViewAction.EDIT)
        }

        // This runs for empty results too, so the dialog closes either way.
        closeScanDlg.value = true
    }
}
