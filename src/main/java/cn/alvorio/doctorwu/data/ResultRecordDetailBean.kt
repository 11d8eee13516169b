/*
 * Holds one result record's details. Every field is nullable, and only resultlist and extends are
 * var, so those two can be replaced after construction.
 */
package cn.alvorio.doctorwu.data

data class ResultRecordDetailBean(
    val hasextends: Int?,
    var resultlist: ArrayList<ResultRecordDetailItem>?,
    val linchuang: String?,
    val jianyi: String?,
    val record_id: Int?,
    val project_id: Int?,
    val project_name: String?,
    val record_addtime: Int?,
    var extends: ResultRecordDetailExtends?,
    val print_type: Int?,
    val print_url: String?
)
