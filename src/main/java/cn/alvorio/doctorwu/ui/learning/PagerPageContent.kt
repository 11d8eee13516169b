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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow

/**
 * Builds the pager's page lambda. The page index must be within newsItemsPagerLst.element or
 * indexing throws. The list is read through the Ref on each call, so a replaced element is used
 * from then on.
 */
@OptIn(ExperimentalPagerApi::class)
fun PagerPageContent(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: LearningViewModel,
    newsItemsPagerLst: Ref.ObjectRef<SnapshotStateList<Flow<PagingData<NewsItemBean>>>>
): @Composable PagerScope.(Int) -> Unit = { index ->
    LearningLst(
        navCtrl = navCtrl,
        scaffoldState = scaffoldState,
        vm = viewModel,
        listItems = newsItemsPagerLst.element[index].collectAsLazyPagingItems(),
    )
}
