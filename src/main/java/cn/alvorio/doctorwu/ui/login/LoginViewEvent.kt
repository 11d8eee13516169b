/*
 * One-off login events: an error or info message, or back navigation.
 */
package cn.alvorio.doctorwu.ui.login

sealed class LoginViewEvent {
    data class Error(val message: String) : LoginViewEvent()
    data class Info(val message: String) : LoginViewEvent()
    object PopBack : LoginViewEvent()
}
