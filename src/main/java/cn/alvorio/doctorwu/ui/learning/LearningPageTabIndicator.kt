/*
 * Draws the tab row's indicator bar in the theme color, offset with pagerTabIndicatorOffset so
 * that it follows the pager's current page and scroll position across the given tab positions.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cn.alvorio.doctorwu.ui.theme.themeColor

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset

@ExperimentalPagerApi
@Composable
fun LearningPageTabIndicator(
    pagerState: PagerState,
    tabPositions: List<TabPosition>,
) {
    TabRowDefaults.Indicator(
        modifier = Modifier.pagerTabIndicatorOffset(
            pagerState, tabPositions
        ),
        color = themeColor
    )
}
