/*
 * Draws the hotline row of a lazy list as a white, full-width card of fixed height with a soft
 * rounded shadow. Its content comes from HotlineItem, which supplies the label, the number and the
 * tap action.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.settingItemHeight
import cn.alvorio.doctorwu.ui.theme.shadow as shadowColor

internal object HotlineCard {
    @Composable
    operator fun LazyItemScope.invoke() {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(settingItemHeight)
                .padding(horizontal = safeSpace * 2f, vertical = safeSpace)
                .shadow(
                    elevation = highElevation,
                    shape = RoundedCornerShape(8.dp),
                    clip = false,
                    ambientColor = shadowColor.copy(alpha = 0.2f),
                    spotColor = shadowColor.copy(alpha = 0.2f)
                ),
            color = Color.White,
            contentColor = Color.Black,
            content = { HotlineItem() }
        )
    }
}
