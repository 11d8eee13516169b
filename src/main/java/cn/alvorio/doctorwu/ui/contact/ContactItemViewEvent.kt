/*
 * Closed set of one-off events for a contact item screen: an error message, or one of several ways
 * to leave the screen, where only BackTo names a path string.
 */
package cn.alvorio.doctorwu.ui.contact

sealed class ContactItemViewEvent {
    
    data class ErrorMessage(val message: String) : ContactItemViewEvent()
    object PopBack : ContactItemViewEvent()
    object ToParent : ContactItemViewEvent()
    data class BackTo(val path: String) : ContactItemViewEvent()
    object BackWithParam : ContactItemViewEvent()
    object FinishEvent : ContactItemViewEvent()
}
