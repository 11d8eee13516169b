/*
 * Extra record fields; method defaults to 1 and type to 0 when omitted.
 */
package cn.alvorio.doctorwu.data

data class AddRecordExtend(
        val color_14i: Int, //检测结果
        val method: Int = 1,
        val type: Int = 0
)
