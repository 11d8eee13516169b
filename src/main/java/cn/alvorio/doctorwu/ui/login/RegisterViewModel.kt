/*
 * Drives the registration and password-reset screen by turning UI actions into repository calls
 * and the results into one-shot UI events. The UI writes the four form fields, then calls
 * dispatch, which runs one of three private request methods. Each of these launches a coroutine in
 * viewModelScope, collects the repository flow, and maps Success or Error results to
 * RegisterViewEvent values. Those events go into a buffered channel that the UI reads through
 * viewEvents.
 */
package cn.alvorio.doctorwu.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.alvorio.doctorwu.api.HttpResult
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
class RegisterViewModel @Inject constructor(
    private val repo: HttpRepository
) : ViewModel() {

    /**
     * The form fields are read only when an action is dispatched. Only the mobile number is
     * trimmed; the SMS code and both passwords are sent as typed.
     */
    var txtMobile = ""
    var txtSms = ""
    var password = ""
    var repeatPassword = ""

    /**
     * Each call starts an independent coroutine, and nothing here cancels an earlier request.
     */
    fun dispatch(action: RegisterViewAction) {
        when (action) {
            is RegisterViewAction.GetSms -> {
                getSmsCode()
            }
            is RegisterViewAction.POST -> register()
            is RegisterViewAction.ResetPwd -> resetPwd()
        }
    }

    private fun resetPwd() {
        viewModelScope.launch {
            repo.resetPwd(txtMobile.trim(), txtSms, password, repeatPassword).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        LogUtil.logE("reset succ")
                        // Info is sent only when the server message is non-empty, but PopBack
                        // follows in either case, so the screen closes after a successful reset.
                        if (it.message.isNotEmpty()) {
                            _viewEvents.send(RegisterViewEvent.Info(it.message))
                        }
                        _viewEvents.send(RegisterViewEvent.PopBack)
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("reset fail")
                        // A null exception message becomes an empty Error text.
                        _viewEvents.send(RegisterViewEvent.Error(it.exception.message ?: ""))
                    }
                }
            }
        }
    }

    private fun getSmsCode() {
        viewModelScope.launch {
            // This sends no PopBack, so the user stays on the screen to enter the received code.
            repo.getSmsCode(txtMobile.trim()).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        if (it.message.isNotEmpty()) {
                            _viewEvents.send(RegisterViewEvent.Info(it.message))
                        }
                    }
                    is HttpResult.Error -> {
                        _viewEvents.send(RegisterViewEvent.Error(it.exception.message ?: ""))
                    }
                }
            }
        }
    }

    private fun register() {
        viewModelScope.launch {
            repo.register(txtMobile.trim(), txtSms, password, repeatPassword).collectLatest {
                when (it) {
                    is HttpResult.Error -> {
                        LogUtil.logE("register fail")
                        _viewEvents.send(RegisterViewEvent.Error(it.exception.message ?: ""))
                    }
                    is HttpResult.Success -> {
                        LogUtil.logE("register succ")
                        if (it.message.isNotEmpty()) {
                            _viewEvents.send(RegisterViewEvent.Info(it.message))
                        }
                        _viewEvents.send(RegisterViewEvent.PopBack)
                    }
                }
            }
        }
    }

    /**
     * With a BUFFERED channel, events are held until the UI collects them. receiveAsFlow hands
     * each event to only one collector, once.
     */
    private val _viewEvents = Channel<RegisterViewEvent>(Channel.BUFFERED)
    val viewEvents: Flow<RegisterViewEvent> = _viewEvents.receiveAsFlow()
}
