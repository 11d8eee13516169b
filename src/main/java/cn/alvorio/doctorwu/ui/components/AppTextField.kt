/*
 * Single-line text input built on BasicTextField. It takes its colours and h6 size from AppTheme
 * and draws the hint itself, because BasicTextField has no placeholder of its own.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h6

/**
 * A borderless single-line field; [hint] shows while the value is empty.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    hint: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
) {
    // The caller owns the text and must pass each new string back as value for typing to show.
    // fillMaxWidth is appended after the caller's modifier, so the field always fills the width it
    // is allowed.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = TextStyle(color = AppTheme.colors.textPrimary, fontSize = h6),
        keyboardOptions = keyboardOptions,
        singleLine = true,
        cursorBrush = SolidColor(AppTheme.colors.themeUi),
        decorationBox = { innerTextField ->
            Box {
                // The hint disappears as soon as the value has one character, not when the field
                // gains focus.
                if (value.isEmpty()) {
                    Text(text = hint, color = AppTheme.colors.textSecondary, fontSize = h6)
                }
                // Drawn after the hint in the same Box, so the cursor and the typed text sit on
                // top of it.
                innerTextField()
            }
        }
    )
}
