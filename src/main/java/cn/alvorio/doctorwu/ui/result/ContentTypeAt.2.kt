package cn.alvorio.doctorwu.ui.result

class ContentTypeAt(
    private val contentType: ((item: Any) -> Any?),
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * Maps an index to its item's content type; null results pass through.
     */
    override fun invoke(p1: Int): Any? {
        return contentType.invoke(items[p1])
    }
}
