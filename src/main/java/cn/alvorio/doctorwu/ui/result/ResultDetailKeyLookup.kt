/*
 * Wraps a per-item key function so it can be called with a list index instead.
 */
package cn.alvorio.doctorwu.ui.result

import cn.alvorio.doctorwu.data.ResultRecordDetailItem

class ResultDetailKeyLookup(
    private val key: (ResultRecordDetailItem) -> Any,
    private val items: List<ResultRecordDetailItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
