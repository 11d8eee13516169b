/*
 * Two ways to build the scan dialog. Both first reset closeScanDlg to false. The extension
 * composable sends results to QrCodeScanned, which fills txtUserQrCodeState. The plain function
 * returns the dialog body as a lambda. Its results go to ScanResultHandler, which has the
 * member-detail view model and the bar-code state.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

@Composable
fun MaterialDialogScope.ScanDialogContent(
    closeScanDlg: MutableState<Boolean>,
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    txtUserQrCodeState: MutableState<String>,
) {
        closeScanDlg.value = false
        ScanDialog(navCtrl, scaffoldState, QrCodeScanned(this, closeScanDlg, txtUserQrCodeState))
}

/**
 * Returns the content instead of drawing it, so the reset and the dialog run only when the caller
 * invokes the lambda inside a dialog scope.
 */
internal fun ScanDialogContent(closeScanDlg: MutableState<Boolean>,
                               navCtrl: NavHostController,
                               scaffoldState: ScaffoldState,
                               viewModel: MemberDetailViewModel,
                               txtBarCode: MutableState<String>): @Composable MaterialDialogScope.() -> Unit {
    return {
        closeScanDlg.value = false
        ScanDialog(navCtrl, scaffoldState,
            scanResult = ScanResultHandler(this, viewModel, closeScanDlg, txtBarCode))
    }
}
