/*
 * Screen events: an error carrying its message text, or PopBack.
 */
package cn.alvorio.doctorwu.ui.result

sealed class ResultExplainViewEvent {
    data class ErrorMessage(val message: String) : ResultExplainViewEvent()
    object PopBack : ResultExplainViewEvent()
}
