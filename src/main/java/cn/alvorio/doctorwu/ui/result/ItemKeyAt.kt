package cn.alvorio.doctorwu.ui.result

import kotlin.jvm.functions.Function1

class ItemKeyAt(
    val key: Function1<ExplainItem, Any>,
    val items: List<ExplainItem>
) : Function1<Int, Any> {
    /**
     * Gives the key of the item at index, which must be below items.size.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
