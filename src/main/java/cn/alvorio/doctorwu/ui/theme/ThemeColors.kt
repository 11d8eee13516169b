/*
 * Lists the selectable theme colours and offers getters for the current themeUi and for white.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The palettes offered by PaletteSelectorDialog; the stored value is the index in this list.
 */
fun getThemeColors(): List<Color> = listOf(
    primary,
    Color(0xFF2196F3),
    Color(0xFF009688),
    Color(0xFF4CAF50),
    Color(0xFFFF9800),
    Color(0xFFE91E63),
    Color(0xFF9C27B0),
    Color(0xFF607D8B),
)

/**
 * Composable because it reads AppTheme.colors, so it can only be called during composition.
 */
@Composable
fun getPrimary(): Color = AppTheme.colors.themeUi

fun getWhite(): Color = white
