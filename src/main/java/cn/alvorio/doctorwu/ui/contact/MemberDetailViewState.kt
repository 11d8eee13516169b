/*
 * Lists the states the member detail screen can show: Idle at start, Success with the account
 * detail, Error for failed fetches, and Login for failures that require logging in.
 */
package cn.alvorio.doctorwu.ui.contact

import cn.alvorio.doctorwu.data.AccountDetailBean

sealed interface MemberDetailViewState {
    object Idle : MemberDetailViewState
    object Loading : MemberDetailViewState
    data class Success(val data: AccountDetailBean) : MemberDetailViewState
    data class Error(val errorMessage: String) : MemberDetailViewState
    data class Login(val errorMessage: String) : MemberDetailViewState
}
