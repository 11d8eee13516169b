/*
 * Ignores its argument and always returns null, for any item.
 */
package cn.alvorio.doctorwu.ui.result

object NoItemKey: Function1<Any?, Void?>{
    override fun invoke(item: Any?): Void? {
        return null
    }
}
