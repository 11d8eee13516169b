package cn.alvorio.doctorwu.ui.result

/** Maps a grid position to the key of the item at that position. */
class ResultExplainItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * An index outside items throws.
     */
    override operator fun invoke(index: Int): Any {
        return key(items[index]);
    }
}
