/*
 * Returns the key function's result for the item at a given index.
 */
package cn.alvorio.doctorwu.ui.result

class ItemKeyLookup(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
