/*
 * Holds one integer, is_valid, which defaults to 0 when not supplied.
 */
package cn.alvorio.doctorwu.data

data class BarcodeValidBean(
    val is_valid:Int =0
)
