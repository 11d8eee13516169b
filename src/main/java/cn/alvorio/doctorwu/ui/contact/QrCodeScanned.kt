/*
 * A scan callback that stores the scanned string in the QR-code text state. After that, it sets
 * closeScanDlg to true to mark that the dialog should close.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

class QrCodeScanned(
    private val scope: MaterialDialogScope,
    private val closeScanDlg: MutableState<Boolean>,
    private val txtUserQrCodeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        txtUserQrCodeState.value = it
        closeScanDlg.value = true
    }
}
