/*
 * Draws the bulb section as a medium title above a 120 dp tall row. The row holds a lazy column
 * whose content comes from BulbListContent, built with the same items, selection state and view
 * model.
 */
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

/**
 * 灯炷文本显示和选择
 */
internal class ResultExplainBulbContent(private val bulbItems: List<ExplainItem>, private val selectedBulbValue: MutableState<String>, private val viewModel: ResultExplainViewModel) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        MediumTitle(stringResource(id = R.string.bulb))
        Row(
            modifier = Modifier.height(120.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // 灯炷的选择器
            LazyColumn(content = { with(BulbListContent(bulbItems, selectedBulbValue, viewModel)) { Content() } })
        }
    }
}
