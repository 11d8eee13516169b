/*
 * Holds one bar-code record: its id, content text and creation time, all nullable.
 */
package cn.alvorio.doctorwu.data

data class bar_code_info(val bar_code_info_id: Int?, val content: String?, val created_time: Int?);
