/*
 * Draws the row for the item at index and fills its four cells from cname, unit,
 * record_detail_value and standard_value, in that order; a null record_detail_status counts as 0,
 * so bgBrushColor stays false.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.data.ResultRecordDetailItem

/**
 * One result row of four cells with widths 3:2:2:3 tenths of the screen: 30%, 20%, 20% and 30%.
 */
@Composable
fun ResultDetailItemRow(items: List<ResultRecordDetailItem>, index: Int) {
    // The caller must pass an index inside items; any other value throws before anything is drawn.
    val item = items[index]
    // Fixed 40dp height, with cells packed from the start and aligned to the top.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 1.dp)
            .clickable(onClick = EmptyAction),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        ResultCell(txt = item.cname, width = 3)
        ResultCell(txt = item.unit, width = 2)
        // a non-zero status marks the value as abnormal
        ResultCell(
            item.record_detail_value, bgBrushColor = (item.record_detail_status?.toInt() ?: 0) != 0,
            width = 2
        )
        ResultCell(txt = item.standard_value, width = 3)
    }
}
