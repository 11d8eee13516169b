/*
 * Holds the login screen's Compose state and turns user actions into repository calls, reporting
 * each outcome as a one-shot event. dispatch sends each action to a handler. The SMS and login
 * handlers read the account and password from viewStates, collect the repository flow in
 * viewModelScope, and turn each HttpResult into Info, Error or PopBack events on a buffered
 * channel. The UI reads these through viewEvents. A successful login also records the session
 * through AppUserUtil before the screen is told to pop back.
 */
package cn.alvorio.doctorwu.ui.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
class LoginViewModel @Inject constructor(private val repo: HttpRepository) : ViewModel() {

    /**
     * Compose-observable state; the handlers read the account, the password and the two mode flags
     * from it when an action runs.
     */
    var viewStates by mutableStateOf(LoginViewState())
        private set

    /**
     * Buffered so that sends from the collectors usually do not suspend, and events sent while no
     * screen is collecting wait in the buffer.
     */
    internal val _viewEvents = Channel<LoginViewEvent>(Channel.BUFFERED)
    val viewEvents: Flow<LoginViewEvent> = _viewEvents.receiveAsFlow()

    /**
     * Written as a when expression, so it must be exhaustive, and a new LoginViewAction type will
     * not compile until it is handled here.
     */
    fun dispatch(action: LoginViewAction) = when (action) {
        is LoginViewAction.Login -> login()
        is LoginViewAction.Logout -> logout()
        is LoginViewAction.GetSms -> getSmsCode()
    }

    private fun getSmsCode() {
        viewModelScope.launch {
            repo.getSmsCode(viewStates.account.trim())
                .collectLatest {
                    when (it) {
                        is HttpResult.Success -> if (it.message.isNotEmpty()) {
                            _viewEvents.send(LoginViewEvent.Info(it.message))
                        }
                        is HttpResult.Error -> _viewEvents.send(LoginViewEvent.Error(it.exception.message ?: ""))
                    }
                }
        }
    }

    fun login() {
        // 设置用户类型
        AppUserUtil.isInstitutionalUser = viewStates.personalOrAgency
        // 是否是验证码登录
        var code : String? = null
        var pwd : String? = null
        // The same password field carries either the SMS code or the password, so only one of the
        // two is non-null. For example, codeOrPwd true with " 1234 " gives code "1234" and pwd
        // null.
        if (viewStates.codeOrPwd) {
            code = viewStates.password.trim()
        } else {
            pwd = viewStates.password.trim()
        }
        viewModelScope.launch {
            repo.login(viewStates.account.trim(), code, pwd, null)
                    .collectLatest {
                        when (it) {
                            is HttpResult.Success -> {
                                // The session is stored before any event is sent, so whatever
                                // reacts to PopBack already sees the logged-in user.
                                AppUserUtil.onLogin(it.result)
                                LogUtil.logE("login succ")
                                if (it.message.isNotEmpty()) {
                                    _viewEvents.send(LoginViewEvent.Info(it.message))
                                }
                                // PopBack is queued after the optional Info, so the message is
                                // received first.
                                _viewEvents.send(LoginViewEvent.PopBack)
                            }
                            is HttpResult.Error -> {
                                LogUtil.logE("login fail")
                                // A null exception message becomes an empty string rather than no
                                // event.
                                _viewEvents.send(LoginViewEvent.Error(it.exception.message ?: ""))
                            }
                        }
                    }
        }
    }

    /**
     * Only clears the session through AppUserUtil; viewStates is left as it was.
     */
    fun logout() {
        LogUtil.logE("VM logout" + this)
        viewModelScope.launch {
            AppUserUtil.onLogOut()
        }
    }
}
