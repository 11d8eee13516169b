package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle
import kotlin.jvm.internal.Ref

internal class WaterItemContent(
    private val waterItems: List<ExplainItem>,
    private val selectedWaterValue: Ref.ObjectRef<MutableState<String>>,
    private val viewModel: ResultExplainViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        MediumTitle(stringResource(id = R.string.water_amount))
        // The fixed 180.dp height gives the nested LazyColumn a bounded height. This content sits
        // inside a lazy list item, and a LazyColumn measured with unbounded vertical space throws
        // at layout time.
        Row(
            Modifier.height(180.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            LazyColumn(
                content = WaterListContent(waterItems, selectedWaterValue, viewModel)
            )
        }
    }
}
