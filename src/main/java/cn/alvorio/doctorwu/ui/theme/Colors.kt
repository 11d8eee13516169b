/*
 * Aliases that copy the lower-case values once, when this file's properties are initialised.
 */
package cn.alvorio.doctorwu.ui.theme

import androidx.compose.ui.graphics.Color

// Upper-case spellings of the same colours as in Color.kt (a separate file, so their JVM getters do not clash).
val Primary = primary
val White = white
val White2 = white2
val White4 = white4
val Grey4 = grey4
