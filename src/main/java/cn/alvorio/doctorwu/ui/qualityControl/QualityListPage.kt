/*
 * Shows a paged list of quality-control records and opens a detail screen for the one tapped.
 * QualityListPage collects the view model's paging flow into lazy items, dispatches OnStart to the
 * view model when the page enters composition, and places a toolbar above a RefreshList. Each
 * loaded item is drawn by QualityRecordItem, which chooses an icon and a label from record_type,
 * false_count and falsename. A tap first stores the record type in AppUserUtil.record_type and
 * only then navigates to the result_detail route with the record id.
 */
package cn.alvorio.doctorwu.ui.qualityControl

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.ResultRecordListItemBean
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.RefreshList
import cn.alvorio.doctorwu.ui.result.RecordViewAction
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.resultItemHeight
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.util.DoWeNeedToLoginAgain

@Composable
fun QualityListPage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    viewModel: QualityListViewModel = hiltViewModel(),
) {
    val viewStates = viewModel.viewStates
    // The one LazyPagingItems instance feeds both RefreshList and itemsIndexed, so the list
    // content and the refresh handling work from the same paging state.
    val recordList = viewStates.pagingData.collectAsLazyPagingItems()
    DoWeNeedToLoginAgain(navCtrl = navCtrl)

    // Keyed on Unit, so OnStart is sent once each time the page enters composition, not on every
    // recomposition; leaving the destination and coming back sends it again. onDispose is empty,
    // so nothing is undone when the page leaves.
    DisposableEffect(Unit) {
        Log.i("debug", "onStart")
        viewModel.dispatch(action = RecordViewAction.OnStart)
        onDispose {  }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 工具栏
        AppToolsBar(
            title = stringResource(R.string.qualityRecord),
            onBack = {
                RouteUtils.back(navCtrl = navCtrl)
            }
        )
        Spacer(modifier = Modifier.height(safeSpace * 2))

        RefreshList(
            lazyPagingItems = recordList,
        ) {
            // Paging can hand out null for slots whose page has not loaded yet; those slots render
            // nothing.
            itemsIndexed(recordList) { index, item ->
                if (item != null) {
                    // A null record_type is stored as 0, the same fallback QualityRecordItem uses
                    // when it picks the icon.
                    QualityRecordItem(recordListItemBean = item, onClick = {
                        AppUserUtil.record_type = item.record_type?.toInt() ?: 0
                        RouteUtils.navTo(navCtrl = navCtrl, route = "result_detail?recordId=${item.record_id}")
                    })
                }
            }
        }

    }


}

/**
 * Draws one record as a shadowed card holding a status icon, a bold label and the formatted add
 * time.
 */
@Composable
fun QualityRecordItem(recordListItemBean: ResultRecordListItemBean, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .padding(start = safeSpace * 2, end = safeSpace * 2, bottom = safeSpace)
            .defaultMinSize(minHeight = resultItemHeight)
            .shadow(
                elevation = highElevation,
                shape = RoundedCornerShape(8.dp),
                ambientColor = shadow.copy(0.2f),
                spotColor = shadow.copy(0.2f)
            )
    ) {
        // The padding comes before clickable in the modifier chain, so the start inset is outside
        // the tap area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = safeSpace + 4.dp)
                .clickable { onClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon choice: type 0 depends on false_count, type 2 always shows the negative icon,
            // and any other type, such as 1, shows the positive icon.
            when(recordListItemBean.record_type?.toInt() ?: 0) {
                0 -> {
                    // Only the exact string "0" selects the negative icon. A null or any other
                    // false_count, such as "3", shows the positive icon.
                    Image(
                        painter = if(recordListItemBean.false_count == "0") painterResource(id = R.drawable.ic_quality_negative) else painterResource(id = R.drawable.ic_quality_positive),
                        contentDescription = "Normal",
                        modifier = Modifier
                            .size(22.dp)
                            .align(Alignment.CenterVertically))
                }
                2 -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_quality_negative),
                        contentDescription = "Normal",
                        modifier = Modifier
                            .size(22.dp)
                            .align(Alignment.CenterVertically))
                }
                else -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_quality_positive),
                        contentDescription = "Normal",
                        modifier = Modifier
                            .size(22.dp)
                            .align(Alignment.CenterVertically))
                }
            }
            val res = (recordListItemBean.falsename?:"")
            // A null or empty falsename falls back to the resultNormal string. For example, type 0
            // with falsename "" shows resultNormal.
            var label = res.ifEmpty { stringResource(R.string.resultNormal) }
            // Types 2 and 1 replace the label entirely, whatever falsename holds. The two resource
            // strings are joined with no separator between them.
            if(recordListItemBean.record_type?.toInt() == 2) {
                label = stringResource(R.string.negative) + stringResource(R.string.quality)
            }
            if(recordListItemBean.record_type?.toInt() == 1) {
                label = stringResource(R.string.positive) + stringResource(R.string.quality)
            }
            // weight(1f) gives this row all the width left after the icon, and SpaceBetween pushes
            // the time text to the far end.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(start = 2.dp, end = safeSpace + 4.dp)
                    .weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = label,
                    color = Color.Black.copy(alpha = 0.6f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.subtitle1
                )
                // A null formatted time shows as empty text, so the row keeps its layout.
                Text(
                    text = recordListItemBean.record_addtime_format ?: "",
                    color = Color.Black.copy(alpha = 0.3f),
                    style = MaterialTheme.typography.subtitle2
                )
            }
        }
    }
}
