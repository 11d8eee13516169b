/*
 * Shows the result grid from the detail state, which must be Success or the cast throws.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController

@Composable
fun GridResultItem(controller: NavHostController, state: State<ResultDetailViewState>) {
    val vs = state.value
    GridResultView(controller, (vs as ResultDetailViewState.Success).lst)
}
