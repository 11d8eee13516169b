/*
 * Builds the learning screen's content as a LazyListScope extension lambda for the caller to run
 * inside a lazy list. The items always come in this order: a sticky header, the banner, a row of
 * page links, and the block of tabs and pager that holds the news lists. Every argument is only
 * passed on to the child composables, and the same navCtrl reaches all four of them.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import androidx.paging.PagingData
import cn.alvorio.doctorwu.data.BannerItemBean
import cn.alvorio.doctorwu.data.NewsItemBean
import cn.alvorio.doctorwu.data.NewsTypeBean
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The result is an anonymous extension function, not emitted UI, so nothing appears until the
 * caller invokes it with a LazyListScope receiver.
 */
@OptIn(ExperimentalPagerApi::class, ExperimentalFoundationApi::class)
fun LearningListContent(
    navCtrl: NavHostController,
    bannerList: SnapshotStateList<BannerItemBean>,
    hearthyQA: String,
    tutorial: String,
    hearthySheets: String,
    hearthyBaodian: String,
    pagerState: PagerState,
    screenHeight: Float,
    typeList: SnapshotStateList<NewsTypeBean>,
    coroutineScope: CoroutineScope,
    scrollState: LazyListState,
    scaffoldState: ScaffoldState,
    viewModel: LearningViewModel,
    newsItemsPagerLst: SnapshotStateList<Flow<PagingData<NewsItemBean>>>,
) = fun LazyListScope.() {
    // ColHeader
    stickyHeader {
        StickyHeaderContent(navCtrl = navCtrl)
    }
    // Banner
    item {
        BannerItemContent(
            bannerList = bannerList,
            navCtrl = navCtrl,
        )
    }
    // index
    item {
        LearningPageLinks(
            navCtrl = navCtrl,
            hearthyQA = hearthyQA,
            tutorial = tutorial,
            hearthySheets = hearthySheets,
            hearthyBaodian = hearthyBaodian,
        )
    }
    //tab
    item {
        // PagerItemContent returns a lambda too, so it is called here with the item scope as
        // receiver; without invoke(this) the tab row and pager would never be emitted.
        PagerItemContent(
            pagerState = pagerState,
            screenHeight = screenHeight,
            typeList = typeList,
            coroutineScope = coroutineScope,
            scrollState = scrollState,
            navCtrl = navCtrl,
            scaffoldState = scaffoldState,
            viewModel = viewModel,
            newsItemsPagerLst = newsItemsPagerLst,
        ).invoke(this)
    }
}
