/*
 * A scan callback for the contact item. It stores the scanned code in the view model's barCode,
 * dispatches ValidCode, then sets closeScanDlg to true.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

class ScanValidHandler(
    private val scope: MaterialDialogScope,
    private val viewModel: ContactItemViewModel,
    private val closeScanDlg: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(it: String) {
        // barCode is assigned before the dispatch, so the ValidCode action is sent only after the
        // new code is in place.
        viewModel.barCode = it
        viewModel.dispatch(ContactItemViewAction.ValidCode)
        closeScanDlg.value = true
    }
}
