/*
 * Renders one grid cell by looking up items at the given index and drawing it as a result item
 * view with the navigation controller.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.data.ResultRecordDetailItem

class GridResultItemContent(
    private val items: List<Any?>,
    private val navCtrl: NavHostController
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Every item must be a ResultRecordDetailItem; any other type, or null, makes this cast
        // throw.
        val resItem = item as ResultRecordDetailItem
        ResultItemView(navCtrl, resItem)
    }

}
