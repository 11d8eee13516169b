/*
 * Named colours written as 0xAARRGGBB literals, all with alpha FF and so opaque, plus the mutable
 * themeColor, which starts as primary.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The number suffixes do not sort by shade: black8 is darker than black1, and shadow repeats
 * black.
 */
val black = Color(0xFF000000)
val black1 = Color(0xFF1E1E1E)
val black2 = Color(0xFF262626)
val black3 = Color(0xFF333333)
val black4 = Color(0xFF444444)
val black7 = Color(0xFF777777)
val black8 = Color(0xFF121212)

val white = Color(0xFFFFFFFF)
val white1 = Color(0xFFF7F7F7)
val white2 = Color(0xFFF2F2F2)
val white3 = Color(0xFFEEEEEE)
val white4 = Color(0xFFDDDDDD)

val grey1 = Color(0xFF999999)
val grey2 = Color(0xFFAAAAAA)
val grey4 = Color(0xFFCCCCCC)

val green3 = Color(0xFF07C160)
val green_normal = Color(0xFF4CAF50)
val red = Color(0xFFFF0000)
val red1 = Color(0xFFE53935)
val red2 = Color(0xFFD32F2F)
val hot_pink = Color(0xFFFF69B4)
val orange_remark = Color(0xFFFF9800)
val yellow_abnormal = Color(0xFFFFC107)
val dark_blue = Color(0xFF1A237E)

val info = Color(0xFF2196F3)
/**
 * warn has the same value as orange_remark, and info the same as the second entry of
 * getThemeColors().
 */
val warn = Color(0xFFFF9800)
val background = Color(0xFFF5F5F5)
val shadow = Color(0xFF000000)

val primary = Color(0xFF00B5F0)
val secondary = Color(0xFF00DEF0)

/**
 * The light palette's theme colour; PaletteSelectorDialog picks one of getThemeColors().
 */
var themeColor: Color = primary
