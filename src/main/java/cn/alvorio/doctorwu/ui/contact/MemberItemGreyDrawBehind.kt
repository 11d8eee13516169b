/*
 * A stateless singleton drawing one rectangle over the entire DrawScope area in the theme colour
 * Grey4.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.ui.graphics.drawscope.DrawScope
import cn.alvorio.doctorwu.ui.theme.Grey4

object MemberItemGreyDrawBehind: (DrawScope) -> Unit{
    override fun invoke(dw: DrawScope) {
        dw.drawRect(color = Grey4)
    }
}
