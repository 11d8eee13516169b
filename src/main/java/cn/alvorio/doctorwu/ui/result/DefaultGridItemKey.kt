/*
 * Key function that ignores its item and always returns null.
 */
package cn.alvorio.doctorwu.ui.result

object DefaultGridItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
