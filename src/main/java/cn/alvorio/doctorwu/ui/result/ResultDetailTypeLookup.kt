/*
 * Lets a per-item content-type function be called by list index, passing its null results through
 * unchanged.
 */
package cn.alvorio.doctorwu.ui.result

import cn.alvorio.doctorwu.data.ResultRecordDetailItem

class ResultDetailTypeLookup(
    private val contentType: (ResultRecordDetailItem) -> Any?,
    private val items: List<ResultRecordDetailItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
