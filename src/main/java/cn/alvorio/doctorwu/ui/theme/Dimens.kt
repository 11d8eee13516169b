/*
 * Shared sizes for the UI: spacing, bar and item heights, elevations and corner radii in dp, and
 * text sizes in sp.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val ToolBarHeight = 48.dp
val TabBarHeight = 48.dp
val SearchBarHeight = 42.dp
val BottomNavBarHeight = 56.dp
val ListTitleHeight = 30.dp
val safeSpace = 8.dp
val largeSpace = 25.dp
val contentSpace = 8.dp
val smallSpace = 5.dp
/**
 * Text sizes step down from H1 at 48sp to H8 at 10sp, and H45 sits between H4 and H5 at 18sp.
 */
val H1 = 48.sp
val H2 = 36.sp
val H3 = 24.sp
val H4 = 20.sp
val H45 = 18.sp
val H5 = 16.sp
val H6 = 14.sp
val H7 = 12.sp
val H8 = 10.sp

val ToolBarTitleSize = 16.sp

val lowElevation = 3.dp
val highElevation = 8.dp
val veryHighElevation = 12.dp

val cardCorner = 5.dp
val buttonCorner = 3.dp
val buttonBigCorner = 15.dp

val buttonHeight = 48.dp
val editViewHeight = 56.dp
val contactItemHeight = 68.dp
val familyContactItemHeight = 56.dp
val newsItemheight = 82.dp
val resultItemHeight = 60.dp
val settingItemHeight = 68.dp

val quarterItemSize = 80.dp
