/*
 * A content-type function that ignores its item and always returns null.
 */
package cn.alvorio.doctorwu.ui.result

object NoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
