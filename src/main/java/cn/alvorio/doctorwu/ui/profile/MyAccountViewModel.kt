/*
 * Holds editable account fields and, on a Save action, sends them through the repository's update
 * flow, then reports the outcome as one-shot view events. The screen must set the public fields
 * before dispatching Save, because saveAccountInfo reads them when the request starts. Both
 * success and error set the shared update-state flag to true.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class MyAccountViewModel @Inject constructor(private val repo: HttpRepository): ViewModel(){

    var name = ""
    var birth = ""
    var sex = 2
    /**
     * Prefilled from the current user, and empty when no user is set.
     */
    var email = AppUserUtil.self?.user_email ?: ""
    var headimgurl = ""

    /**
     * Buffered, so events sent while nothing collects wait in the buffer, and receiveAsFlow
     * delivers each event to one collector only.
     */
    private val _viewEvents = Channel<MyAccountViewEvent>(capacity = Channel.BUFFERED)
    val viewEvents: Flow<MyAccountViewEvent> = _viewEvents.receiveAsFlow()

    fun dispatch(action: MyAccountViewAction) {
        when (action) {
            is MyAccountViewAction.Save -> {
                saveAccountInfo()
            }
        }
    }

    private fun saveAccountInfo() {
        viewModelScope.launch {
            repo.updateAccountInfo(name, birth, sex, email, headimgurl).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        LogUtil.logE("saveAccountInfo succ")
                        AppUserUtil.updateAccountState.value = true
                        _viewEvents.send(MyAccountViewEvent.PopBack)
                    }
                    is HttpResult.Error -> {
                        AppUserUtil.updateAccountState.value = true
                        LogUtil.logE("saveAccountInfo fail")
                        _viewEvents.send(MyAccountViewEvent.ErrorMessage(it.exception.message.orEmpty()))
                    }
                }
            }
        }
    }
}
