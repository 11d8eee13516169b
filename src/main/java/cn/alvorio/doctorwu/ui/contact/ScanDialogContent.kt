package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

class ScanDialogContent(
    private val closeScanDlg: MutableState<Boolean>,
    private val navCtrl: NavHostController,
    private val scaffoldState: ScaffoldState,
    private val txtUserQrCodeState: MutableState<String>,
) :
    @Composable MaterialDialogScope.() -> Unit {
    @Composable
    override fun MaterialDialogScope.invoke() {
        // Cleared on every composition of the dialog body, so a true left by an earlier scan does
        // not carry into this one.
        closeScanDlg.value = false
        ScanDialog(navCtrl, scaffoldState, QrCodeScanned(this, closeScanDlg, txtUserQrCodeState))
    }
}
