/*
 * Holds one palette's colours as named fields; themeUi and primaryBtnBg are var, so they can
 * change after construction, while the rest are fixed.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The app's colour palette; AppTheme() builds it positionally, so the order is fixed.
 */
class AppColors(
    var themeUi: Color,
    val background: Color,
    val listItem: Color,
    val divider: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val mainColor: Color,
    val card: Color,
    val icon: Color,
    val info: Color,
    val warn: Color,
    val success: Color,
    val error: Color,
    var primaryBtnBg: Color,
    val secondBtnBg: Color,
    val hot: Color,
    val placeholder: Color,
) {
    /**
     * An alias that always returns background.
     */
    val uiBackground: Color get() = background
}
