/*
 * Shows a placeholder for screens with nothing to display: an icon above a tip text, with the pair
 * tappable through a callback. By default the callback does nothing, and callers may swap the
 * text, icon and action.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.ui.theme.AppTheme

@Composable
fun EmptyView(
    tips: String = "啥都没有~",
    imageVector: ImageVector = Icons.Filled.Info,
    onClick: () -> Unit = {},
) {
    // The box fills its parent but keeps at least 480dp of height, so the placeholder still has
    // room when the parent offers less.
    Box(
        Modifier
            .fillMaxSize()
            .defaultMinSize(minHeight = 480.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The click area covers only the wrapped icon and text, not the whole box.
        Column(
            modifier = Modifier.wrapContentSize().align(Alignment.Center).clickable { onClick.invoke() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null description leaves the icon silent to screen readers, so the tip text carries
            // the meaning.
            Icon(
                imageVector,
                contentDescription = null,
                Modifier.align(Alignment.CenterHorizontally),
                tint = AppTheme.colors.textSecondary
            )
            // The text keeps the column's start alignment, while the icon above is centred on its
            // own.
            TextContent(tips, modifier = Modifier.padding(top = 10.dp))
        }
    }
}
