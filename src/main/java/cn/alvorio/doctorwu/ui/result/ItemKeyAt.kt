/*
 * Maps a list index to its item's key using the key function.
 */
package cn.alvorio.doctorwu.ui.result

class ItemKeyAt<T>(
    val key: Function1<T, Any>,
    val items: List<T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
