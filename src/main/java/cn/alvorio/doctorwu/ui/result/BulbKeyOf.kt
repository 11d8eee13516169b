package cn.alvorio.doctorwu.ui.result

/** Maps an item position to the key of the item at that position. */
public class BulbKeyOf(
    private val key: (ExplainItem) -> Any,
    private val items: List<ExplainItem>
) : (Int) -> Any {
    /**
     * The index must be a valid position in items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
