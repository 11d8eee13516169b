/*
 * Sealed, so a when over these actions can be exhaustive without an else branch.
 */
package cn.alvorio.doctorwu.ui.login

sealed class RegisterViewAction {
    object GetSms : RegisterViewAction()
    object POST : RegisterViewAction()
    object ResetPwd : RegisterViewAction()
}
