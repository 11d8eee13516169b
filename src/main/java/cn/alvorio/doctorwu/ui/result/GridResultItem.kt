package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

class GridResultItem(private val controller: NavHostController, private val state: State<ResultDetailViewState>) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        val vs = state.value
        // Throws ClassCastException unless the state is Success, so only add this item once data
        // has loaded.
        GridResultView(controller, (vs as ResultDetailViewState.Success).lst)
    }

}
