/*
 * Draws one collected-news row in a lazy list, handing CollectItem the current sliding-pane state,
 * a delete callback into the view model and a navigation action built for each bean.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.data.NewsCollectBean
import cn.alvorio.doctorwu.ui.components.SlidingPaneState

internal class MyCollectItemContent(
    private val slidingPaneState: MutableState<SlidingPaneState>,
    private val viewModel:MyCollectViewModel,
    private val navCtrl:NavHostController
) {
    @Composable
    operator fun LazyItemScope.invoke(
        index:Int,
        bean:NewsCollectBean?
    ) {
        // A null bean draws nothing, so that row stays empty.
        bean?.let {
            CollectItem(
                it,
                slidingPaneState.value,
                { viewModel.deleteCollect(it) },
                MyCollectOpenNews(navCtrl,bean)
            )
        }
    }
}
