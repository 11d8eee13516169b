/*
 * Text sizes in sp from 20 down to 10, plus one magenta style at the 14 sp step.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

// Lower-case text sizes, the same steps as H4..H8 in Dimens.kt.
val h4 = 20.sp
val h45 = 18.sp
val h5 = 16.sp
val h6 = 14.sp
val h7 = 12.sp
val h8 = 10.sp

val magentaDarkStyle = TextStyle(color = Color(0xFF8B008B), fontSize = h6)
