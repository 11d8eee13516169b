/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package cn.alvorio.doctorwu.ui.result

class ContentTypeAt<T>(val contentType: Function1<T, Any?>, val items: List<T>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
