package cn.alvorio.doctorwu.ui.result

/**
 * Same per-index adaptation for item keys; the key function must never return null.
 */
internal class ItemKeyAt<T>(
    private val key: Function1<T, Any>,
    private val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
