/*
 * Dialog building blocks on Compose Material. DialogAndShowButton owns its own open flag and hands
 * it to MaterialDialogScope and MaterialDialogButtons, so both content and buttons can close the
 * dialog. It lays out the buttons and content through MaterialDialogMeasurePolicy.
 * ShowNormalDialog and VersionAlertDialog read and clear a flag the caller owns. InfoAlertDialog
 * keeps its own flag, which starts true. PrivacyDialog has no flag and shows for as long as the
 * caller composes it.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.buttonCorner

/**
 * Receiver of a dialog's content; [hide] closes the dialog.
 */
class MaterialDialogScope(private val showing: MutableState<Boolean>) {
    /**
     * Writing false recomposes DialogAndShowButton, whose showing check then removes the Dialog.
     */
    fun hide() {
        showing.value = false
    }
}

/**
 * Receiver of a dialog's button row; each button closes the dialog after its [onClick].
 */
class MaterialDialogButtons(private val scope: MaterialDialogScope) {
    /**
     * The two button kinds differ only in the test tag taken from MaterialDialogButtonTypes, which
     * lets UI tests find each one.
     */
    @Composable
    fun negativeButton(text: String, disabled: Boolean = false, onClick: () -> Unit = {}) =
        DialogButton(text, MaterialDialogButtonTypes.Negative.testTag, disabled, onClick)

    @Composable
    fun positiveButton(text: String, disabled: Boolean = false, onClick: () -> Unit = {}) =
        DialogButton(text, MaterialDialogButtonTypes.Positive.testTag, disabled, onClick)

    @Composable
    private fun DialogButton(text: String, tag: String, disabled: Boolean, onClick: () -> Unit) {
        // onClick runs before hide, so it still runs while the dialog is open. A disabled button
        // runs neither step.
        TextButton(
            onClick = {
                onClick()
                scope.hide()
            },
            modifier = Modifier.testTag(tag),
            enabled = !disabled
        ) {
            Text(text)
        }
    }
}

/**
 * A text button that opens a dialog with [dialogContent] above the [buttons] row.
 * @param[showDialog] whether the dialog is open at first
 * @param[closeScanDlg] set to true (e.g. after a scan) to close the dialog; opening resets it to false
 * @param[isCenter] centre the title inside the button
 */
@Composable
fun DialogAndShowButton(
    title: String,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    textColor: Color = AppTheme.colors.textPrimary,
    bgColor: Color = Color.Transparent,
    showDialog: Boolean = false,
    closeScanDlg: MutableState<Boolean> = remember { mutableStateOf(false) },
    isCenter: Boolean = false,
    buttons: @Composable MaterialDialogButtons.() -> Unit = {},
    dialogContent: @Composable MaterialDialogScope.() -> Unit
) {
    // remember has no key, so showDialog only sets the initial value; later changes to that
    // argument neither open nor close the dialog.
    val showing = remember { mutableStateOf(showDialog) }
    // Keyed on the flag's value, so the effect reruns whenever closeScanDlg changes, and only a
    // change to true closes the dialog.
    LaunchedEffect(closeScanDlg.value) {
        if (closeScanDlg.value) showing.value = false
    }
    Box(
        modifier = modifier
            .background(bgColor, RoundedCornerShape(buttonCorner))
            .clickable {
                // The flag must be reset before opening. If it were left true from the last close,
                // its value would not change, the effect would not rerun, and the next true could
                // never close this dialog.
                closeScanDlg.value = false
                showing.value = true
            }
            .padding(horizontal = 10.dp, vertical = 5.dp),
        contentAlignment = if (isCenter) Alignment.Center else Alignment.CenterStart
    ) {
        Text(text = title, color = textColor, style = style)
    }
    if (showing.value) {
        // remember(showing) keeps one scope for as long as the same state object is used. hide
        // writes to that object, so it closes this dialog.
        val scope = remember(showing) { MaterialDialogScope(showing) }
        // Back press and a tap outside close the dialog through the same flag.
        Dialog(onDismissRequest = { showing.value = false }) {
            Surface(shape = RoundedCornerShape(8.dp), color = AppTheme.colors.mainColor) {
                // Caps the layout height at 90% of the screen height. For example, an 800dp screen
                // gives 720dp, which is 1440 px at density 2.
                val maxHeightPx = with(LocalDensity.current) {
                    (LocalConfiguration.current.screenHeightDp.dp * 0.9f).roundToPx()
                }
                // The button row is emitted first and the content column second, so
                // MaterialDialogMeasurePolicy receives them in that order together with the height
                // cap.
                Layout(
                    content = {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 8.dp),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // A new MaterialDialogButtons is created on each composition, but it
                            // only wraps scope, so its buttons always close this same dialog.
                            MaterialDialogButtons(scope).buttons()
                        }
                        Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
                            scope.dialogContent()
                        }
                    },
                    measurePolicy = MaterialDialogMeasurePolicy(maxHeightPx)
                )
            }
        }
    }
}

/**
 * Lines of a dialog's text, one Text each.
 */
@Composable
private fun DialogLines(lines: Array<String>) {
    // Each array entry becomes its own Text; an empty array leaves an empty column.
    Column {
        lines.forEach { Text(text = it) }
    }
}

/**
 * Confirm dialog, shown while [show] is true; either button closes it, [okText] then runs [onClick].
 */
@Composable
fun ShowNormalDialog(
    show: MutableState<Boolean>,
    title: String,
    content: Array<String>,
    cancelText: String,
    okText: String,
    onClick: () -> Unit
) {
    // Returning early removes the AlertDialog from the composition, which is how closing works
    // here; setting show back to true reopens it.
    if (!show.value) return
    // Back press or a tap outside only clears show and never calls onClick. The ok button clears
    // show before onClick, so onClick may set show to true again to reopen the dialog.
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(text = title) },
        text = { DialogLines(content) },
        confirmButton = {
            TextButton(onClick = {
                show.value = false
                onClick()
            }) { Text(okText) }
        },
        dismissButton = {
            TextButton(onClick = { show.value = false }) { Text(cancelText) }
        }
    )
}

/**
 * Asks to accept the privacy terms before logging in; [positiveBtn] closes it and runs [onClick].
 */
@Composable
fun ShowLoginAgreePrivacyDialog(
    show: MutableState<Boolean>,
    title: String,
    message: Array<String>,
    negativeBtn: String,
    positiveBtn: String,
    onClick: () -> Unit
) {
    // Same dialog as ShowNormalDialog, with negativeBtn as the cancel button and positiveBtn as
    // ok; cancel closes without calling onClick.
    ShowNormalDialog(show, title, message, negativeBtn, positiveBtn, onClick)
}

/**
 * Information dialog with a single button, which runs [onConfirm].
 */
@Composable
fun InfoAlertDialog(
    title: String,
    confirmText: String,
    content: Array<String>,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    onConfirm: () -> Unit
) {
    // The flag lives here and starts true, so the dialog shows once each time this call enters the
    // composition. After any close, the caller has to remove this call and add it again to show
    // the dialog again.
    val show = remember { mutableStateOf(true) }
    if (!show.value) return
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(text = title) },
        text = { DialogLines(content) },
        confirmButton = {
            TextButton(onClick = {
                show.value = false
                onConfirm()
            }) { Text(confirmText) }
        },
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside
        )
    )
}

/**
 * The privacy guide shown at first start; it can only be left through its two buttons.
 */
@Composable
fun PrivacyDialog(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    title: String,
    content: Array<String>,
    disagreeText: String,
    agreeText: String,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    // onDismissRequest does nothing and both dismiss properties are false, so only the two buttons
    // act. Neither button closes the dialog itself, so onAgree or onDisagree must make the caller
    // stop composing it.
    AlertDialog(
        onDismissRequest = {},
        title = { Text(text = title) },
        text = { DialogLines(content) },
        confirmButton = {
            TextButton(onClick = onAgree) { Text(agreeText) }
        },
        dismissButton = {
            TextButton(onClick = onDisagree) { Text(disagreeText) }
        },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    )
}

/**
 * New-version dialog, shown while [show] is true. [cancelText] closes it and sets [hideForever],
 * so it is not offered again for this version; [okText] closes it and runs [onOk].
 */
@Composable
fun VersionAlertDialog(
    show: MutableState<Boolean>,
    hideForever: MutableState<Boolean>,
    title: String,
    content: Array<String>,
    cancelText: String,
    okText: String,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    onOk: () -> Unit
) {
    // Nothing here reads hideForever. Only the cancel button sets it, while back press, a tap
    // outside and ok leave it unchanged.
    if (!show.value) return
    AlertDialog(
        onDismissRequest = { show.value = false },
        title = { Text(text = title) },
        text = { DialogLines(content) },
        confirmButton = {
            TextButton(onClick = {
                show.value = false
                onOk()
            }) { Text(okText) }
        },
        dismissButton = {
            TextButton(onClick = {
                hideForever.value = true
                show.value = false
            }) { Text(cancelText) }
        },
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside
        )
    )
}
