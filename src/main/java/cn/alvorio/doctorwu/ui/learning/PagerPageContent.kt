package cn.alvorio.doctorwu.ui.learning

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import cn.alvorio.doctorwu.data.NewsItemBean
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import kotlinx.coroutines.flow.Flow

/**
 * Builds the pager's page lambda. The page index must be within newsItemsPagerLst or
 * indexing throws.
 */
@OptIn(ExperimentalPagerApi::class)
fun PagerPageContent(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: LearningViewModel,
    newsItemsPagerLst: SnapshotStateList<Flow<PagingData<NewsItemBean>>>
): @Composable PagerScope.(Int) -> Unit = { index ->
    LearningLst(
        navCtrl = navCtrl,
        scaffoldState = scaffoldState,
        viewModel = viewModel,
        newsList = newsItemsPagerLst[index].collectAsLazyPagingItems(),
    )
}
