/*
 * Lower-case aliases for the bar heights, one 16 dp spacing value, and a getter that returns
 * safeSpace.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Lower-case spellings of the bar heights in Dimens.kt.
val toolBarHeight = ToolBarHeight
val searchBarHeight = SearchBarHeight
val bottomNavBarHeight = BottomNavBarHeight
val middleSpace = 16.dp

fun getSafeSpace(): Dp = safeSpace
