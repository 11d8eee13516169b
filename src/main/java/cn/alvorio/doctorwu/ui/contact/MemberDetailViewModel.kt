/*
 * Keeps the member being viewed and turns two screen actions into repository calls. Callers set
 * memberBean, and barCode for edits, before dispatching, because both requests read family_id and
 * app_user_id from it, with a null app_user_id sent as "0". A fetch publishes Success, Login or
 * Error into the state flow for the screen to collect. An edit only logs its outcome and leaves
 * the state unchanged. Each dispatch launches a new coroutine in viewModelScope, so repeated
 * dispatches can run at the same time.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.AccountDetailBean
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

@HiltViewModel
class MemberDetailViewModel @Inject constructor(
    private val repo: HttpRepository,
) : ViewModel() {

    var accountDetailBean: AccountDetailBean? = null
    /**
     * Starts as AppUserUtil.nullMember, so any request dispatched before a real member is assigned
     * uses that object's ids and fields.
     */
    var memberBean: MemberBean = AppUserUtil.nullMember
    /**
     * Sent unchanged as bar_code in the edit request, and stays empty unless a caller sets it.
     */
    var barCode: String = ""

    private val _state = MutableStateFlow<MemberDetailViewState>(MemberDetailViewState.Idle)
    /**
     * Read-only view of _state, which starts as Idle and changes only when a fetch result arrives.
     */
    var state: StateFlow<MemberDetailViewState> = _state.asStateFlow()

    fun dispatch(action: MemberDetailViewAction) {
        when (action) {
            is MemberDetailViewAction.GET -> getAccountDetail()
            is MemberDetailViewAction.EDIT -> editUser()
        }
    }

    private fun editUser() {
        viewModelScope.launch {
            // Null member fields are sent as empty strings and a null app_user_id as "0", so every
            // text parameter has a value.
            repo.editUser(
                family_id = memberBean.family_id.toString(),
                app_user_id = (memberBean.app_user_id ?: 0).toString(),
                name = memberBean.family_name,
                mobile = memberBean.family_mobile ?: "",
                birth = memberBean.family_birth ?: "",
                height = memberBean.family_height ?: "",
                weight = memberBean.family_weight ?: "",
                sex = memberBean.family_sex,
                // Built-in "system" avatars are not sent back, only custom ones
                headimgurl = run {
                    val url = memberBean.family_headimgurl
                    // A null or empty URL also becomes "", and because the match ignores case, a
                    // URL containing "System" or "SYSTEM" is dropped as well.
                    if (url.isNullOrEmpty() || url.contains("system", ignoreCase = true)) "" else url
                },
                bar_code = barCode
            ).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> LogUtil.logE("editUser succ")
                    is HttpResult.Error -> LogUtil.logE("editUser fail")
                }
            }
        }
    }

    private fun getAccountDetail() {
        viewModelScope.launch {
            // collectLatest cancels the handling of a result if the flow emits a newer one, so the
            // last emission decides the state.
            repo.getAccountDetail(memberBean.family_id.toString(), (memberBean.app_user_id ?: 0).toString()).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        LogUtil.logE("getAccountDetail succ")
                        _state.update { MemberDetailViewState.Success(result.result) }
                    }

                    is HttpResult.Error -> {
                        LogUtil.logE("getAccountDetail fail")
                        // Failures flagged loginNeeded go to Login rather than Error; both carry
                        // the exception message, or a single space when it is null.
                        if (result.loginNeeded) {
                            _state.update { MemberDetailViewState.Login(result.exception.message ?: " ") }
                        } else {
                            _state.update { MemberDetailViewState.Error(result.exception.message ?: " ") }
                        }
                    }
                }
            }
        }
    }
}
