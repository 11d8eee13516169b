/*
 * Draws the home screen's search entry as a tappable pill, not a text field: a full-width strip in
 * the theme colour holds a rounded row with a search icon and a fixed hint. A tap anywhere on the
 * pill calls onSearchClick.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.searchBarHeight

@Composable
fun HomeSearchBar(
    onSearchClick: () -> Unit
) {
    // The strip is searchBarHeight tall, while the pill is 30dp and aligned to the top, so any
    // extra height shows as theme colour below the pill.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(searchBarHeight)
        .background(AppTheme.colors.themeUi)) {

        // Padding comes before background and clickable, so the 32dp side margins are neither
        // painted nor tappable; weight(1f) stretches the pill over the width left between them.
        Row(modifier = Modifier
            .padding(horizontal = 32.dp)
            .height(30.dp)
            .align(Alignment.Top)
            .weight(1f)
            .background(AppTheme.colors.mainColor, RoundedCornerShape(12.5.dp))
            .clickable(onClick = onSearchClick)
        ) {
            // Padding is applied after size, so the 10dp start inset is taken from the 25dp box,
            // leaving 15dp of width for the glyph.
            Icon(
                painterResource(id = R.drawable.ic_search),
                contentDescription = "搜索",
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = 10.dp)
                    .align(Alignment.CenterVertically),
                tint = AppTheme.colors.themeUi
            )
            Box(modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(start = 10.dp)
            ) {
                Text(
                    text = "搜索关键词以空格形式隔开",
                    color = AppTheme.colors.textSecondary,
                    fontSize = 13.sp
                )
            }
        }
    }
}
