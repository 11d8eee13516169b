/*
 * Holds one dialog-button lambda that adds a single disabled negative button.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MaterialDialogButtons

object MemberDetailLambdas {
    /**
     * Its label joins the cancel and scan-verb string resources with no separator.
     */
    val lambda1: @Composable MaterialDialogButtons.() -> Unit = { negativeButton(stringResource(id = R.string.cancel) + stringResource(id = R.string.scanVerb), disabled = true) }
}
