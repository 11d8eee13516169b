package cn.alvorio.doctorwu.ui.result

/**
 * Turns a per-item content type function into the per-index form; the index must lie within items.
 */
internal class ContentTypeAt<T>(
    private val contentType: Function1<T, Any?>,
    private val items: List<T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
