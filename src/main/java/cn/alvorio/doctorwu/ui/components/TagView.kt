/*
 * Renders a short text label inside a box with a dashed, rounded outline, and can cover it with a
 * loading placeholder. TagView stacks background, clip, the dashedBorder modifier and placeholder
 * on one Box. dashedBorder converts its dp inputs to pixels with the current density, then draws
 * behind the content.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.White
import com.google.accompanist.placeholder.placeholder

@Composable
fun TagView(
    modifier: Modifier = Modifier,
    tagText: String,
    tagBgColor: Color = White,
    borderColor: Color = AppTheme.colors.themeUi,
    tagTextColor: Color = AppTheme.colors.textSecondary,
    isLoading: Boolean = false
) {
    // Modifier order matters here: placeholder comes last, so while isLoading is true it covers
    // the background, the dashed border and the text.
    Box(
        modifier = modifier
            .wrapContentSize()
            .background(tagBgColor)
            .clip(RoundedCornerShape(1.dp))
            .dashedBorder(1.dp, borderColor, 5.dp)
            .placeholder(isLoading, color = AppTheme.colors.placeholder)
    ) {
        MiniTitle(
            tagText,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 5.dp, vertical = 0.dp),
            color = tagTextColor,
        )
    }
}

/**
 * Draws a dashed rounded-rectangle outline behind the content.
 */
fun Modifier.dashedBorder(strokeWidth: Dp, color: Color, cornerRadiusDp: Dp) = composed {
    val density = LocalDensity.current
    // These pixel values come from LocalDensity, which can only be read inside composition, so the
    // modifier is built with composed; for example, 1.dp at density 3 gives 3px.
    val strokeWidthPx = density.run { strokeWidth.toPx() }
    val cornerRadiusPx = density.run { cornerRadiusDp.toPx() }
    this.then(
        Modifier.drawWithCache {
            onDrawBehind {
                // The dash intervals are raw pixels, 10 drawn and 10 skipped, so unlike the stroke
                // width they do not scale with screen density.
                val stroke = Stroke(
                    width = strokeWidthPx,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(10f, 10f),
                        phase = 0f
                    )
                )

                // With no size given, the rectangle spans the whole draw area, and the stroke is
                // centred on its edge.
                drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(cornerRadiusPx),
                    style = stroke
                )
            }
        }
    )
}
