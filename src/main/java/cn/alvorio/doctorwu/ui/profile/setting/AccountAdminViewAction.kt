/*
 * Actions dispatched to AccountAdminViewModel; its one case, POST, starts eraseAccount.
 */
package cn.alvorio.doctorwu.ui.profile.setting

sealed class AccountAdminViewAction {
    object POST: AccountAdminViewAction()
}
