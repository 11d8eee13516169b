/*
 * Holds three integer type fields and three URL strings, defaulting to 0 and empty.
 */
package cn.alvorio.doctorwu.data

data class Kefu(val ndftype:Int=0, val wsztype:Int=0, val wdftype:Int=0,
                val ndfurl:String="",val wszurl:String="",val wdfurl:String="")
