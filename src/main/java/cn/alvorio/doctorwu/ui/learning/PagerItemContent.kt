/*
 * Builds the tab row and horizontal pager that sit together in one lazy-list item. Both share one
 * PagerState, so the selected tab and its indicator follow the pager's current page, and tab
 * clicks in TabItems move the pager. User swiping is turned off, so pages change only through tab
 * clicks. There is one page for each entry in typeList. Each page comes from PagerPageContent,
 * which indexes newsItemsPagerLst by page number, so that list needs at least as many entries as
 * typeList.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.paging.PagingData
import cn.alvorio.doctorwu.data.NewsItemBean
import cn.alvorio.doctorwu.data.NewsTypeBean
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.pagerTabIndicatorOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * screenHeight is read as dp, so 640f gives a pager 640.dp tall. The connection is remembered so
 * one instance survives recomposition. It lets a drag inside a page with zero or negative y move
 * the outer list through scrollState first.
 */
@OptIn(ExperimentalPagerApi::class)
fun PagerItemContent(
    pagerState: PagerState,
    screenHeight: Float,
    typeList: SnapshotStateList<NewsTypeBean>,
    coroutineScope: CoroutineScope,
    scrollState: LazyListState,
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: LearningViewModel,
    newsItemsPagerLst: SnapshotStateList<Flow<PagingData<NewsItemBean>>>,
): @Composable LazyItemScope.() -> Unit = {
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier.fillMaxWidth(),
        backgroundColor = Color.White,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(Modifier.pagerTabIndicatorOffset(pagerState, tabPositions))
        },
        tabs = { TabItems(typeList = typeList, pagerState = pagerState, coroutineScope = coroutineScope) }
    )
    HorizontalPager(
        count = typeList.size,
        modifier = Modifier
            .height(screenHeight.dp)
            .nestedScroll(remember { PagerNestedScroll(scrollState) }),
        state = pagerState,
        userScrollEnabled = false,
        content = PagerPageContent(navCtrl, scaffoldState, viewModel, newsItemsPagerLst)
    )
}
