/*
 * Sealed event set: Error and Info carry message text, while PopBack is a data-free singleton.
 */
package cn.alvorio.doctorwu.ui.login

sealed class RegisterViewEvent {
    data class Error(val message: String) : RegisterViewEvent()
    data class Info(val message: String) : RegisterViewEvent()
    object PopBack : RegisterViewEvent()
}
