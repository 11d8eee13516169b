/*
 * Draws one clickable list row of fixed 50dp height: an optional leading icon, a bold title with
 * an optional count beside it, an optional secondary value text, and a trailing right arrow. Each
 * optional part appears only when its parameter is set, and the trailing parts stay at the right
 * end.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h7

@Composable
fun ArrowRightListItem(iconRes: Any, title: String, msgCount: Int? = null, valueText: String = "", hasDivider: Boolean = true, onClick: () -> Unit) {
    // Padding comes before clickable, so taps inside the 20dp side margins do not reach onClick.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .padding(horizontal = 20.dp)
        .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if(iconRes is Painter){
            // Size comes before padding, so the 10dp end padding sits inside the 30dp box and the
            // image gets only a 20dp by 30dp area.
            Image(painter = iconRes, contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.CenterVertically)
                    .padding(end = 10.dp))
        }
        else if(iconRes is ImageVector){
            Image(imageVector = iconRes, contentDescription = null,
                modifier = Modifier
                    .size(30.dp)
                    .align(Alignment.CenterVertically)
                    .padding(end = 10.dp))
        }
        // Weight 1 gives this title group all the leftover width, which pushes the value text and
        // the arrow to the right edge.
        Row(
            modifier = Modifier
            .align(Alignment.CenterVertically).weight(1.0f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextContent(
                title,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = AppTheme.colors.textPrimary,
                fontWeight = FontWeight.Bold
            )
            // Only null hides the count; a count of 0 still shows "（0）".
            if (msgCount != null)
                Text(
                    text = "（$msgCount）",
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = AppTheme.colors.error,
                    fontSize = h7
                )
        }
        // An empty valueText, the default, hides the value.
        if (valueText.isNotEmpty())
        TextContent(
            valueText, modifier = Modifier
                .padding(end = 5.dp)
                .align(Alignment.CenterVertically), color = AppTheme.colors.textSecondary, fontWeight = FontWeight.Light
        )
        // The arrow is drawn on every row, whatever the other arguments are.
        Icon(imageVector = Icons.Default.KeyboardArrowRight, contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = AppTheme.colors.textSecondary)

    }
}
