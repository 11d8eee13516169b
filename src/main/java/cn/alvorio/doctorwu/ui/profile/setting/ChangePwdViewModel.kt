/*
 * Runs the change-password and forgot-password flows. The UI fills the four text fields and then
 * calls dispatch, which sends each action to a coroutine in viewModelScope. That coroutine calls
 * the repository and turns each HttpResult into a one-shot view event. Events go through a
 * buffered channel exposed with receiveAsFlow, so each event reaches only one collector.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ChangePwdViewModel @Inject constructor(
    private val repo: HttpRepository
): ViewModel() {

    /**
     * Plain fields written by the UI and read only when an action runs, so they must hold their
     * values before dispatch is called.
     */
    var txtPhone = ""
    var txtSms = ""
    var password1 = ""
    var password2 = ""

    /**
     * A BUFFERED channel lets send return without waiting for a collector until the buffer fills.
     */
    private val _viewEvents = Channel<ChangePwdViewEvent>(Channel.BUFFERED)
    val viewEvents: Flow<ChangePwdViewEvent> = _viewEvents.receiveAsFlow()

    fun dispatch(action: ChangePwdViewAction) {
        when(action) {
            is ChangePwdViewAction.POST -> changePassword()
            is ChangePwdViewAction.GetSms -> getSmsCode()
            is ChangePwdViewAction.PostForget -> forgetpwd()
        }
    }

    /**
     * A logged-in user's stored mobile number takes priority over txtPhone. If neither yields a
     * number, no request is made and no event is sent.
     */
    private fun getSmsCode() {
        val phone = if (AppUserUtil.isLoginState.value) {
            AppUserUtil.self?.user_mobile ?: ""
        } else {
            txtPhone
        }
        viewModelScope.launch {
            if (phone.isEmpty()) return@launch
            repo.getSmsCode(phone.trim()).collectLatest {
                // Only a failure is shown; the code itself arrives by SMS.
                if (it is HttpResult.Error) _viewEvents.send(ChangePwdViewEvent.ErrorMessage(it.exception.message ?: ""))
            }
        }
    }

    /**
     * Picks the phone number the same way as getSmsCode. A success pops the screen, and an error
     * sends the exception message.
     */
    private fun forgetpwd() {
        val phone = if (AppUserUtil.isLoginState.value) {
            AppUserUtil.self?.user_mobile ?: ""
        } else {
            txtPhone
        }
        viewModelScope.launch {
            repo.forgetpwd(phone, txtSms, password1, password2).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        LogUtil.logE("forgetpwd succ")
                        _viewEvents.send(ChangePwdViewEvent.PopBack)
                    }

                    is HttpResult.Error -> {
                        LogUtil.logE("forgetpwd fail")
                        _viewEvents.send(ChangePwdViewEvent.ErrorMessage(it.exception.message ?: ""))
                    }
                }
            }

        }
    }

    private fun changePassword() {
        viewModelScope.launch {
            // Uses only the logged-in user's mobile number and ignores txtPhone. With no user or
            // no number, it returns without sending any event.
            val user = AppUserUtil.self ?: return@launch
            val phone = user.user_mobile ?: return@launch
            repo.resetPwd(phone, txtSms, password1, password2).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        LogUtil.logE("change password succ")
                        _viewEvents.send(ChangePwdViewEvent.PopBack)
                    }

                    is HttpResult.Error -> {
                        LogUtil.logE("change password fail")
                        _viewEvents.send(ChangePwdViewEvent.ErrorMessage(it.exception.message ?: ""))
                    }
                }
            }
        }
    }
}
