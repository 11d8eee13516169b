/*
 * Shows snackbars whose text color depends on their kind. popupSnackBar passes one of the SNACK_
 * constants as the action label, and AppSnackBar maps that label back to a color. The label is the
 * only thing that carries the kind, so both sides must use the same constants.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.material.ScaffoldState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.black7
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.yellow_abnormal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

const val SNACK_ERROR="  "
const val SNACK_WARN=" "
const val SNACK_SUCCESS="OK"
const val SNACK_INFO=""

/**
 * 通用提示条
 */
@Composable
fun AppSnackBar(data:SnackbarData){
    val appColor = AppTheme.colors
    val labels=data.actionLabel
    // A null or unknown label falls to the else branch and gets the theme color.
    val colors = when (labels) {
        SNACK_ERROR -> {
            appColor.error
        }

        SNACK_WARN -> {
            yellow_abnormal
        }

        SNACK_SUCCESS -> {
            appColor.success
        }

        SNACK_INFO -> {
            white
        }

        else -> appColor.themeUi
    }


    Snackbar(
        snackbarData = data,
        contentColor = colors,
        backgroundColor =black7,

        actionColor = appColor.themeUi
    )
}

fun popupSnackBar(
    scope: CoroutineScope,
    scaffoldState: ScaffoldState,
    label:String,
    message:String,
    onDismissCallback: () -> Unit={}
) {
    scope.launch {
        // showSnackbar suspends until the bar is dismissed or its action is taken, so the callback
        // runs only after the bar is gone.
        scaffoldState.snackbarHostState.showSnackbar(
            message = message,
            actionLabel = label
        )

        onDismissCallback()
    }
}
