/*
 * Events AccountAdminViewModel emits: ErrorMessage on failure, or PopBack after success.
 */
package cn.alvorio.doctorwu.ui.profile.setting

sealed class AccountAdminViewEvent {
    data class ErrorMessage(val message: String): AccountAdminViewEvent()
    object PopBack: AccountAdminViewEvent()
}
