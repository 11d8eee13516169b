package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.components.MaterialDialogScope

class ScanDialogBlock(
    private val closeScanDlg: MutableState<Boolean>,
    private val navCtrl: NavHostController,
    private val scaffoldState: ScaffoldState,
    private val viewModel: ContactItemViewModel,
) :
    @Composable MaterialDialogScope.() -> Unit {
    @Composable
    override fun MaterialDialogScope.invoke() {
        // Same reset as ScanDialogContent, but scanned codes go to the view model for validation
        // instead of a text field.
        closeScanDlg.value = false
        ScanDialog(navCtrl, scaffoldState, ScanValidHandler(this, viewModel, closeScanDlg))
    }
}
