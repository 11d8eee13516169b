/*
 * Stores composable content as lambda values: two dialog-button blocks that each add one disabled
 * negative button, and a list-item block that adds fixed vertical space.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MaterialDialogButtons

// Composable 字面量提取
object AddContactLambdas {
    /**
     * The label is the cancel resource text with the scan-verb resource text appended directly,
     * with no separator between them.
     */
    val lambda1: @Composable MaterialDialogButtons.() -> Unit = { negativeButton(stringResource(id = R.string.cancel) + stringResource(id = R.string.scanVerb), disabled = true) }
    val lambda2: @Composable MaterialDialogButtons.() -> Unit = { negativeButton(stringResource(id = R.string.cancel) + stringResource(id = R.string.scanVerb), disabled = true) }
    val lambda3: @Composable LazyItemScope.() -> Unit = { Spacer(modifier = Modifier.height(10.dp)) }
}
