/*
 * Holds one tab's id and label, plus mutable position and selection fields.
 */
package cn.alvorio.doctorwu.ui.components

data class TabTitle(val id:Int,val text:String,var cachePosition:Int=0,var selected:Boolean = false) {
}
