/*
 * Draws a full-width row of tab titles on the theme background, highlights the tab at selectIndex
 * and reports taps by index. It keeps no selection state of its own, so the caller must pass the
 * new selectIndex back after onSwitchClick before the highlight moves.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.toolBarHeight

@Composable
fun SwitchTabBar(
    titles: List<TabTitle>,
    height: Dp? = null,
    selectIndex: Int,
    onSwitchClick: (Int) -> Unit
) {
    // When height is null the bar uses toolBarHeight, and the 5dp vertical padding is taken out of
    // that fixed height.
    Box(modifier = Modifier.fillMaxWidth().height(height?:toolBarHeight)
        .background(AppTheme.colors.themeUi)
        .padding(horizontal = 0.dp, vertical = 5.dp)
        , contentAlignment = Alignment.TopStart)
    {
        Row(
            modifier = Modifier
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // An index outside titles, such as -1, leaves every tab in the secondary colour.
            titles.forEachIndexed {it,tab ->
                val color =
                    if (it == selectIndex) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary
                // Padding is applied before clickable, so the 10dp side margins fall outside the
                // tappable area.
                val modifier = Modifier.defaultMinSize(minWidth = 100.dp, minHeight = 24.dp)
                    .padding(horizontal = 10.dp, vertical = 0.dp)
                    .clickable {
                        onSwitchClick(it)
                    }

                MediumTitle(tab.text, modifier, color, textAlign = TextAlign.Center)
            }

        }
        // This 1dp by 16dp line comes after the Row in the Box, so it is painted over the Row at
        // the bar's centre.
        Box(
            Modifier
                .width(1.dp)
                .height(16.dp)
                .background(AppTheme.colors.textSecondary)
                .align(Alignment.Center))
    }


}
