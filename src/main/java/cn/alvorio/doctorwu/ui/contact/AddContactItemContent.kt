/*
 * Adds one lazy-list item that, for institutional users only, shows an editable sample-code field
 * and a row of scan buttons. The field reads and writes txtBarCode directly, so the caller's state
 * and the text stay in step. Both scan buttons pass the same showDialog flag as closeScanDlg. The
 * user-QR scan shows only while editOrAddState is 0 and hands txtUserQrCode to ScanDialogContent;
 * the sample-code scan hands the view model to ScanDialogBlock.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.DialogAndShowButton
import cn.alvorio.doctorwu.ui.components.EditRowItem
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.white

/**
 * Extends LazyListScope and returns the result of item, so each call adds exactly one item; for a
 * non-institutional user that item has no content.
 */
fun LazyListScope.AddContactItemContent(
    viewModel: ContactItemViewModel,
    // 样本条码
    txtBarCode: MutableState<String>,
    // 编辑还是新增的判定
    editOrAddState: MutableState<Int>,
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    txtUserQrCode: MutableState<String>
) = item {
    // 机构
    if (AppUserUtil.isInstitutionalUser) {
        // The hint joins the "input" string resource with the SampleCode resource.
        EditRowItem(
            title = stringResource(id = R.string.SampleCode),
            hintText = stringResource(id = R.string.input) + stringResource(id = R.string.SampleCode),
            initValue = txtBarCode.value,
            valueChange = { txtBarCode.value = it }
        )
        // 弹出Dialog
        val showDialog = remember { mutableStateOf(false) }
        // SpaceBetween places the children apart; when the user-QR button is hidden in edit mode,
        // the sample-code button is the only child and sits at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // 仅新增时可扫描用户二维码
            if (editOrAddState.value == 0) {
                // The Box takes half the row's width (0.50f), so the sample-code button is laid
                // out beside it.
                Box(
                    Modifier.fillMaxWidth(0.50f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    DialogAndShowButton(
                        title = stringResource(id = R.string.scanVerb) + stringResource(
                            id = R.string.userQRCode
                        ),
                        textColor = white,
                        bgColor = primary,
                        closeScanDlg = showDialog,
                        isCenter = true,
                        buttons = {
                        }
                    ) {
                        // This dialog receives txtUserQrCode rather than the view model.
                        ScanDialogContent(
                            showDialog,
                            navCtrl,
                            scaffoldState,
                            txtUserQrCode
                        )
                    }
                }
            }
            // Unlike the user-QR button, this one shows in both add and edit mode.
            DialogAndShowButton(
                title = stringResource(id = R.string.scanVerb) + stringResource(
                    id = R.string.SampleCode
                ),
                textColor = white,
                bgColor = primary,
                closeScanDlg = showDialog,
                isCenter = true,
                buttons = {
                }
            ) {
                // This dialog gets the view model rather than txtBarCode.
                ScanDialogBlock(
                    showDialog,
                    navCtrl,
                    scaffoldState,
                    viewModel
                )
            }
        }
    }
}
