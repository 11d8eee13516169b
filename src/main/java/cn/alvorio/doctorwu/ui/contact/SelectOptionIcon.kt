/*
 * Draws the marker for one option: a checked circle when selectedValue equals item, an outline
 * otherwise, tinted with the theme colour. Reading selectedValue during composition lets Compose
 * redraw the marker when the selection changes.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme

private class SelectOptionIcon(private val selectedValue: MutableState<String>, private val item: String) {
    @Composable
    operator fun invoke() {
        Icon(
            painterResource(if (selectedValue.value == item) R.drawable.ic_circle_checked else R.drawable.ic_circle_outline),
            contentDescription = null,
            tint = AppTheme.colors.themeUi
        )
    }
}
