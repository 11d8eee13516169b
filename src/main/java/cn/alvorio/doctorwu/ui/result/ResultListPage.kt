/*
 * Shows a paged, pull-to-refresh list of records under a toolbar with a back action, and lets each
 * row be deleted or opened. The model's view state supplies the paging data. A delete sets the
 * model's delete_record_id, then dispatches DelItem. Opening a row sets AppUserUtil.record_type to
 * 0, then navigates to the detail route.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import androidx.compose.material.ScaffoldState

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.RefreshList
import cn.alvorio.doctorwu.ui.components.rememberSlidingPaneState
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.DoWeNeedToLoginAgain

@Composable
fun ResultListPage(navCtrl: NavHostController, scaffoldState: ScaffoldState, model: ResultListViewModel = hiltViewModel()) {
    // Turns the model's paging flow into items that RefreshList and itemsIndexed both read.
    val items = model.viewStates.pagingData.collectAsLazyPagingItems()
    // One sliding-pane state, remembered across recompositions, is passed to every row.
    val slidingPaneState by rememberSlidingPaneState()
    DoWeNeedToLoginAgain(navCtrl = navCtrl)

    Column(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        AppToolsBar(title = stringResource(id = R.string.resultList), onBack = { RouteUtils.back(navCtrl) })
        Spacer(modifier = Modifier.height(safeSpace * 2))
        RefreshList(items) {
            // A paging slot may hold null, and such slots are skipped below.
            itemsIndexed(items) { _, bean ->
                if (bean != null) {
                    RecordItem(recordListItemBean = bean, slidingPaneState,{ _ ->
                        model.delete_record_id = bean.record_id?.toInt() ?: 0
                        model.dispatch(RecordViewAction.DelItem)
                    }, {
                        AppUserUtil.record_type = 0
                        // For example, record_id 42 gives "result_detail?recordId=42", while a
                        // null id is written as the text "null".
                        RouteUtils.navTo(navCtrl, "result_detail?recordId=${bean.record_id}")
                    })
                }
            }
        }
    }
}
