/*
 * Pairs an integer id with a string value; equality compares both.
 */
package cn.alvorio.doctorwu.data

data class PointColorItem(val id:Int, val value:String)
