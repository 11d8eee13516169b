package cn.alvorio.doctorwu.ui.result

class ItemKeyAt(
    private val key: ((item: Any) -> Any),
    private val items: List<Any>
) : Function1<Int, Any> {
    /**
     * Maps an index to the key of the item there; out-of-range indices throw.
     */
    override fun invoke(p1: Int): Any {
        return key.invoke(items[p1])
    }
}
