/*
 * Shows the scan dialog for a contact item. closeScanDlg is set back to false each time this runs.
 * Scan results go to ScanValidHandler, which gives the code to the view model and sets the flag to
 * true.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

@Composable
fun MaterialDialogScope.ScanDialogBlock(
    closeScanDlg: MutableState<Boolean>,
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: ContactItemViewModel,
) {
        closeScanDlg.value = false
        ScanDialog(navCtrl, scaffoldState, ScanValidHandler(this, viewModel, closeScanDlg))
}
