/*
 * Loads and submits the extended details of one record for the result-explain screen. The UI calls
 * dispatch, and each action starts a coroutine in viewModelScope that collects a flow from
 * HttpRepository. A fetched bean is published through the state flow, while the outcome of a
 * submit goes out as a one-shot event. recordId must be set before either action, and ext must be
 * filled before a POST.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.UrinExtendsBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class ResultExplainViewModel @Inject constructor(private val repo: HttpRepository) : ViewModel() {

    /**
     * Read only when a request coroutine runs, and it stays 0 until the UI sets it.
     */
    var recordId = mutableStateOf(0)

    // From VM to Ui
    private val _viewEvents = Channel<ResultExplainViewEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow delivers each event once to a single collector, and the buffered channel keeps
     * sends from suspending until the buffer fills.
     */
    val viewEvents = _viewEvents.receiveAsFlow()

    // UI State
    private val _state = MutableStateFlow<ResultExplainViewState>(ResultExplainViewState.Idle)
    var state: StateFlow<ResultExplainViewState> = _state.asStateFlow()

    // Values submitted by addUrinExtends
    var ext: UrinExtendsBean = UrinExtendsBean()

    // From UI to VM
    fun dispatch(action: ResultExplainViewAction) {
        when (action) {
            is ResultExplainViewAction.GET -> {
                getUrinExtends()
            }
            is ResultExplainViewAction.POST -> {
                addUrinExtends()
            }
        }
    }

    private fun getUrinExtends() {
        viewModelScope.launch {
            // collectLatest cancels the handling of an older emission when a newer one arrives.
            repo.getResultExtends(recordId.value).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        // Only success changes the state. Errors and other results are only logged
                        // or ignored, so the UI keeps its previous state.
                        _state.value = ResultExplainViewState.Success(it.result)
                        LogUtil.logE("getUrinExtends succ")
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("getUrinExtends err: ${it.exception.message}")

                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun addUrinExtends() {
        viewModelScope.launch {
            // With no default user, the safe call gives null, and toString sends the text "null"
            // as the family id. A null eating_desc is sent as an empty string.
            repo.addResultExtends(AppUserUtil.defaultUser?.family_id.toString(), recordId.value,
                ext.color,
                ext.water_intake,
                ext.foam,
                ext.medicine,
                ext.mood,
                ext.eating_desc ?: "").collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        _viewEvents.send(ResultExplainViewEvent.PopBack)
                        LogUtil.logE("addUrinExtends succ")
                    }
                    is HttpResult.Error -> {
                        // A missing exception message is sent as an empty string.
                        _viewEvents.send(ResultExplainViewEvent.ErrorMessage(it.exception.message.orEmpty()))
                        LogUtil.logE("getUrinExtends err: ${it.exception.message}")
                    }
                    else -> {
                    }
                }
            }
        }

    }
}
