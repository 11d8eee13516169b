/*
 * Immutable value pairing a name with a nullable img and a zero-default index.
 */
package cn.alvorio.doctorwu.ui.result

data class ExplainItem(
    val name: String,
    val img: Int?,
    val index: Int = 0
)
