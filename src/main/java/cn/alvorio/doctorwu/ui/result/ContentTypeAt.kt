package cn.alvorio.doctorwu.ui.result

import kotlin.jvm.functions.Function1

class ContentTypeAt(val contentType: Function1<ExplainItem, Any?>, val items: List<ExplainItem>) : Function1<Int, Any?> {
    /**
     * Gives the content type of the item at index, which must be below items.size.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
