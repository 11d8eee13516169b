package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.data.ResultRecordDetailItem

/**
 * One result row of four cells with weights 3:2:2:3, giving widths of 30%, 20%, 20% and 30%.
 */
class ResultDetailItemRow(private val items: List<ResultRecordDetailItem>) :
    @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val item = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .padding(horizontal = 1.dp)
                .clickable(onClick = ResultDetailItemClick),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only the name cell fills the row height.
            ResultCell(value = item.cname, fillWidth = true, fillHeight = true, weight = 3)
            ResultCell(value = item.unit, fillWidth = true, weight = 2)
            // a non-zero status marks the value as abnormal
            ResultCell(
                item.record_detail_value, isAlert = (item.record_detail_status?.toInt() ?: 0) != 0,
                fillWidth = true, weight = 2
            )
            ResultCell(value = item.standard_value, fillWidth = true, weight = 3)
        }
    }
}
