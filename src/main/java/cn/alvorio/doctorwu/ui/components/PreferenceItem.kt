/*
 * Draws a toggle switch on a Canvas and places it in a settings row beside an icon and a title.
 * CustomSwitch holds its own checked state, which starts from the checked argument and flips on
 * each tap. It animates the thumb between the two ends of the track and reports each new value
 * through onCheckedChange. SwitchPreference only lays out the row and hands the caller's value and
 * callback to CustomSwitch.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.Grey4
import cn.alvorio.doctorwu.ui.theme.White4
import cn.alvorio.doctorwu.ui.theme.Primary
import cn.alvorio.doctorwu.ui.theme.White

@Composable
fun CustomSwitch(
    modifier: Modifier = Modifier,
    checked:Boolean,
    onCheckedChange:(Boolean) -> Unit = {},
    width:Dp = 30.dp,
    height:Dp = 15.dp,
    enabled:Boolean = true
) {
    var checkedState by remember { mutableStateOf(checked) }
    val padding = 2.dp
    // With the defaults this is 15dp / 2 - 2dp = 5.5dp, which leaves a 2dp gap between the thumb
    // and the top and bottom of the track.
    val thumbRadius = (height / 2) - padding
    val density = LocalDensity.current
    // Horizontal thumb center in px, animated between the two ends of the track
    val thumbOffset by animateFloatAsState(targetValue = with(density) {
        // With the default 30dp width the thumb center is 30 - 5.5 - 2 = 22.5dp when checked and 2
        // + 5.5 = 7.5dp when unchecked. Both values are converted to px because the Canvas draws
        // in px.
        if (checkedState) (width - thumbRadius - padding).toPx() else (padding + thumbRadius).toPx()
    }
    )
    // scale(2f) draws the switch at twice its size around its center, while layout still reserves
    // only width by height.
    Canvas(
        modifier = modifier
            .size(width, height)
            .scale(2f)
            .pointerInput(enabled) {
                // The state flips first, so the callback receives the new value. A disabled
                // switch ignores taps.
                detectTapGestures(onTap = {
                    if (enabled) {
                        checkedState = !checkedState
                        onCheckedChange(checkedState)
                    }
                })
            }
    ) {
        // The track fills the whole canvas and takes the accent color only while checked.
        drawRoundRect(
            color = if (checkedState) Primary else Grey4,
            cornerRadius = CornerRadius(10.dp.toPx())
        )
        // The thumb is centered vertically, and only its x position follows the animation.
        drawCircle(
            color = if (checkedState) White else White4,
            radius = thumbRadius.toPx(),
            center = Offset(
                x = thumbOffset,
                y = size.height / 2
            )
        )
    }
}

/**
 * A settings row: icon, title and a switch at the end.
 */
@Composable
fun SwitchPreference(
    icon: Painter,
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 10dp end padding is taken from inside the 30dp size, so it spaces the icon from the
        // title.
        Image(painter = icon, contentDescription = null, modifier = Modifier.size(30.dp).padding(end = 10.dp))
        TextContent(title, modifier = Modifier.weight(1f), color = AppTheme.colors.textPrimary, fontWeight = FontWeight.Bold)
        // The row's checked value and callback go to the switch unchanged.
        CustomSwitch(checked = checked, onCheckedChange = onCheckedChange, modifier = Modifier.padding(end = 15.dp))
    }
}
