package cn.alvorio.doctorwu.ui.result

/** Maps an item position to the content type of the item at that position. */
public class BulbContentTypeOf(
    private val contentType: (ExplainItem) -> Any?,
    private val items: List<ExplainItem>
) : (Int) -> Any? {
    /**
     * The index must be a valid position in items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
