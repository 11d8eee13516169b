/*
 * Holds optional extra values attached to a result record. Every field is nullable.
 */
package cn.alvorio.doctorwu.data

data class ResultRecordDetailExtends(
    val color: Int?,
    val water_intake: Int?,
    val eating_desc: String?,
    val foam: Int?,
    val medicine: Int?,
    val mood: Int?
)
