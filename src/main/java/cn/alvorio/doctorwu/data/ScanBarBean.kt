/*
 * Holds one scan result; every property, including the nested family object, may be null.
 */
package cn.alvorio.doctorwu.data

data class ScanBarBean(
        val bar_code_type:Int?,
        val content:String?,
        val family:ScanBarUserInfo?,
        val is_bind:Int?,
        val log_num:Int?,
        val is_mechanism_member:Int?
)
