/*
 * The three actions the login screen can send, none carrying data.
 */
package cn.alvorio.doctorwu.ui.login

sealed class LoginViewAction {
    object Login : LoginViewAction()
    object Logout : LoginViewAction()
    object GetSms : LoginViewAction()
}
