/*
 * Events ChangePwdEventCollector handles: PopBack navigates back, and ErrorMessage shows a toast.
 */
package cn.alvorio.doctorwu.ui.profile.setting

sealed class ChangePwdViewEvent {
    object PopBack: ChangePwdViewEvent()
    data class ErrorMessage(val message: String): ChangePwdViewEvent()
}
