/*
 * Holds nineteen nullable integer values in one immutable record, with no logic of its own beyond
 * the equality, copy and toString that a data class generates.
 */
package cn.alvorio.doctorwu.data

/**
 * No field has a default, so every caller must pass all nineteen values, though any of them may be
 * null.
 */
data class PaperRightBean(
    val type_14: Int?,
    val type_14_blue: Int?,
    val type_11_red_3: Int?,
    val type_11_blue_4: Int?,
    val type_8_red_6: Int?,
    val type_8_red_7: Int?,
    val type_8_blue_8: Int?,
    val type_8_blue_9: Int?,
    val type_4_red_10: Int?,
    val type_4_red_11: Int?,
    val type_4_blue_12: Int?,
    val type_4_blue_13: Int?,
    val type_2_red_14: Int?,
    val type_2_red_15: Int?,
    val type_2_red_16: Int?,
    val type_2_blue_17: Int?,
    val type_2_blue_18: Int?,
    val type_2_blue_19: Int?,
    val type_14_green_1: Int?
)
