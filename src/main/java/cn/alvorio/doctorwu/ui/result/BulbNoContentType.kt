/*
 * A single stateless function object that maps any item, null included, to null.
 */
package cn.alvorio.doctorwu.ui.result

internal object BulbNoContentType : (Any?) -> Nothing? {
    /**
     * This returns null for every input, so all items map to the same null type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
