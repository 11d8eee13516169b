/*
 * Content-type function that ignores its argument and always returns null.
 */
package cn.alvorio.doctorwu.ui.result

object ResultDetailNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
