/*
 * Renders a full-width row holding a DialogAndShowButton whose dialog lets the user type a box bar
 * code by hand instead of scanning it. Both the text and the dialog flag live in MutableState
 * objects owned by the caller, so the caller sees every edit and the close request, and nothing
 * here clears txtBarCode between openings. Inside the dialog a notice, the text field and a
 * confirm button share one fixed-height column. On confirm, an empty field only resets
 * closeScanDlg, while a non-empty one goes through ScanResultHandler, the same path a scanned code
 * takes.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.DialogAndShowButton
import cn.alvorio.doctorwu.ui.theme.CustomShapes
import cn.alvorio.doctorwu.ui.theme.background
import cn.alvorio.doctorwu.ui.theme.magentaDarkStyle
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.secondary

/**
 * Centered row with the "wrong sample code" button and its correction dialog. txtBarCode
 * holds the box bar code typed in the dialog.
 */
@Composable
internal fun SampleCodeItem(
    closeScanDlg: MutableState<Boolean>,
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: MemberDetailViewModel,
    txtBarCode: MutableState<String>
) {
        // The fixed 60dp height and Center arrangement keep the single dialog trigger horizontally
        // centered at a steady height, whatever its text width.
        Row(
            modifier = Modifier.fillMaxWidth()
                .height(60.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // showDialog = false is the starting state passed in; closeScanDlg is handed to the
            // same component so the content below and DialogAndShowButton work on one shared flag.
            DialogAndShowButton(
                title = stringResource(R.string.SampleCodeWrong),
                style = TextStyle(textDecoration = TextDecoration.Underline),
                textColor = primary,
                showDialog = false,
                closeScanDlg = closeScanDlg,
                dialogContent = {
                    Column(
                        modifier = Modifier.padding(8.dp)
                            .fillMaxWidth()
                            .height(172.dp)
                            .background(background),
                        verticalArrangement = Arrangement.SpaceAround
                    ) {
                        // softWrap lets a long notice break over several lines; the column is
                        // fixed at 172dp and SpaceAround splits only the space left after the
                        // notice, the field and the button are measured.
                        Text(
                            text = stringResource(R.string.notify_wrong_sample_code),
                            modifier = Modifier.padding(2.dp),
                            style = TextStyle(color = primary),
                            softWrap = true
                        )
                        // The field writes straight into txtBarCode, so whoever holds that
                        // state sees every keystroke. The field is shown as an error while it is
                        // empty.
                        OutlinedTextField(
                            value = txtBarCode.value,
                            onValueChange = { txtBarCode.value = it },
                            modifier = Modifier.padding(2.dp)
                                .fillMaxWidth(),
                            label = {
                                Text(
                                    text = "输入盒条码",
                                    modifier = Modifier.then(Modifier.padding(2.dp)),
                                    style = magentaDarkStyle,
                                    color = primary
                                )
                            },
                            keyboardOptions = KeyboardOptions(
                                capitalization = KeyboardCapitalization.None,
                                autoCorrect = false,
                                keyboardType = KeyboardType.Ascii,
                                imeAction = ImeAction.Go
                            ),
                            singleLine = true,
                            isError = txtBarCode.value.isNullOrEmpty(),
                            textStyle = magentaDarkStyle
                        )
                        // The click reads txtBarCode at tap time, not at composition time. For
                        // example, "" takes the first branch and binds nothing, while "AB12"
                        // builds a ScanResultHandler from the dialog receiver, viewModel,
                        // closeScanDlg and txtBarCode and calls it with "AB12". align centers the
                        // button horizontally, because the column's arrangement only sets vertical
                        // spacing.
                        Button(
                            onClick = {
                                if (txtBarCode.value.isNullOrEmpty()) {
                                    // An empty entry sets the flag to false and makes no call on
                                    // viewModel, so nothing is bound.
                                    closeScanDlg.value = false
                                } else {
                                    // A typed code is bound as a scanned one is, which closes the dialog.
                                    ScanResultHandler(this@DialogAndShowButton, viewModel, closeScanDlg, txtBarCode)(txtBarCode.value)
                                }
                            },
                            modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
                                .padding(2.dp),
                            shape = CustomShapes.large,
                            colors = ButtonDefaults.buttonColors(secondary),
                            border = BorderStroke(
                                width = (1.5).dp,
                                brush = SolidColor(value = primary)
                            )
                        ) {
                            // The label is drawn in primary on a button filled with secondary and
                            // edged with a 1.5dp primary border.
                            Text(
                                text = "确定",
                                modifier = Modifier.padding(2.dp),
                                style = MaterialTheme.typography.caption,
                                color = primary
                            )
                        }
                    }
                }
            )
        }
}
