/*
 * Returns null for every list item, so all rows share one content type.
 */
package cn.alvorio.doctorwu.ui.result

internal object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER")
        item: Any?
    ): Nothing? = null
}
