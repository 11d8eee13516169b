/*
 * Closed set of states for a contact item screen: Idle, Loading, loaded account detail, an error
 * message, a login message or a code check result.
 */
package cn.alvorio.doctorwu.ui.contact

import cn.alvorio.doctorwu.data.AccountDetailBean

sealed interface ContactItemViewState {
    object Idle : ContactItemViewState
    object Loading : ContactItemViewState
    data class Success(val data: AccountDetailBean) : ContactItemViewState
    data class Error(val errorMessage: String) : ContactItemViewState
    data class Login(val errorMessage: String) : ContactItemViewState
    /**
     * valid is an Int rather than a Boolean, so callers must compare against the values its
     * producer sets.
     */
    data class ValidCode(val valid: Int) : ContactItemViewState
}
