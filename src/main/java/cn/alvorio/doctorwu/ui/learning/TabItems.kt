/*
 * Emits one Tab for each news type, in list order, with its news_type_name on a single line cut
 * off with an ellipsis. A tab shows as selected when its index equals the pager's current page.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.style.TextOverflow
import cn.alvorio.doctorwu.data.NewsTypeBean
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
fun TabItems(
    typeList: SnapshotStateList<NewsTypeBean>,
    pagerState: PagerState,
    coroutineScope: CoroutineScope
) {
    typeList.forEachIndexed { index, tab ->
        Tab(selected = pagerState.currentPage == index,
            onClick = {
                coroutineScope.launch {
                    // animateScrollToPage suspends and onClick cannot, so the scroll runs in the
                    // caller's scope. The tab index is used as the page index, which keeps tabs
                    // and pages paired one to one.
                    pagerState.animateScrollToPage(index)
                }
            },
            text = {
                Text(
                    text = tab.news_type_name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        )
    }
}
