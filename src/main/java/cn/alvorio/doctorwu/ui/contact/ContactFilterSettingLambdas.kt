/*
 * Stores two identical dialog-button lambdas, each adding a cancel negative button and then an OK
 * positive button, in that order.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.ui.res.stringResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MaterialDialogButtons

import androidx.compose.runtime.Composable

object ContactFilterSettingLambdas {
    /**
     * Both labels are resolved from string resources at composition time.
     */
    val lambda1: @Composable MaterialDialogButtons.() -> Unit = { negativeButton(stringResource(id = R.string.cancel)); positiveButton(stringResource(id = R.string.ok)) }
    val lambda2: @Composable MaterialDialogButtons.() -> Unit = { negativeButton(stringResource(id = R.string.cancel)); positiveButton(stringResource(id = R.string.ok)) }
}
