/*
 * Packages a pager page index as a no-argument function that, when invoked, launches a coroutine
 * in the given scope to animate the pager there.
 */
package cn.alvorio.doctorwu.ui.learning

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalPagerApi
class LearningPageScrollToPage(
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            pagerState.animateScrollToPage(index)
        }
    }
}
