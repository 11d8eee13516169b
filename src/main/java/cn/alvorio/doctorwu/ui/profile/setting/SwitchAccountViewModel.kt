/*
 * Switches the current account between two modes and updates the shared login state with the
 * server's answer. Set switchType first, then dispatch POST. That sends 1 or 0 to the repository.
 * On success it updates AppUserUtil and sends PopBack. On error it sends the exception text as
 * ErrorMessage. Each event goes out through a one-shot channel.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow

/**
 *切换角色
 */
@HiltViewModel
class SwitchAccountViewModel @Inject constructor(private val repo: HttpRepository) : ViewModel() {
    /**
     * The buffered channel queues events that are sent while no collector is active. receiveAsFlow
     * hands each event to one collector only.
     */
    private val _viewEvents = Channel<SwitchAccountViewEvent>(Channel.BUFFERED)
    val viewEvents: Flow<SwitchAccountViewEvent> = _viewEvents.receiveAsFlow()

    /**
     * True is sent as 1 and, on success, becomes isInstitutionalUser. It is read when the request
     * starts and again when the result arrives.
     */
    var switchType: MutableState<Boolean> = mutableStateOf(false)

    fun dispatch(action: SwitchAccountViewAction) {
        // Every other action is ignored.
        if (action is SwitchAccountViewAction.POST) {
            switchAccount()
        }
    }

    private fun switchAccount() {
        viewModelScope.launch {
            // collectLatest cancels handling of an earlier result if the flow emits a newer one.
            repo.switchAccount(if (switchType.value) 1 else 0).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        LogUtil.logE("switchAccount succ")
                        AppUserUtil.onLogin(result.result)
                        // This runs after onLogin has taken the returned result. It stores a copy
                        // of nullMember as the default user.
                        AppUserUtil.saveDefaultUser(AppUserUtil.nullMember.copy())

                        AppUserUtil.isInstitutionalUser = switchType.value
                        // This raises a shared flag that other code can observe after a switch.
                        AppUserUtil.switchAccountState.value = true
                        _viewEvents.send(SwitchAccountViewEvent.PopBack)
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("switch fail")
                        // A null exception message becomes an empty string.
                        _viewEvents.send(SwitchAccountViewEvent.ErrorMessage(result.exception.message ?: ""))
                    }
                }
            }
        }
    }
}
