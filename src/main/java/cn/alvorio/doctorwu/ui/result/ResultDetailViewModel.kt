/*
 * Loads one detection record's details and publishes them as a `StateFlow` of view states. The
 * caller sets `recordId` and then dispatches GET. `getRecordDetail` then collects the repository
 * flow and turns each `HttpResult` into a Success, Login or Error state. The screen observes
 * `state`.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 检测结果-详情page 的ViewModel
 */
@HiltViewModel
class ResultDetailViewModel @Inject constructor(
    private val repo: HttpRepository,
) : ViewModel() {

    // 记录ID
    var recordId = mutableStateOf(0)
    var record_addtime = mutableStateOf("")

    // UI状态
    private val _state = MutableStateFlow<ResultDetailViewState>(ResultDetailViewState.Idle)
    /**
     * A read-only view of `_state`, so only this ViewModel can change the UI state.
     */
    var state: StateFlow<ResultDetailViewState> = _state.asStateFlow()

    fun dispatch(action: ResultDetailViewAction) {
        if (action is ResultDetailViewAction.GET) {
            // Each GET launches its own coroutine in `viewModelScope`, which ends when the
            // ViewModel is cleared.
            getRecordDetail()
        }
    }

    private fun getRecordDetail() {
        viewModelScope.launch {
            // With no default user, the request goes out with family id 0.
            val familyId = AppUserUtil.defaultUser?.family_id ?: 0
            // `recordId` is read once here, so changing it later needs another GET.
            val flow = repo.getRecordDetail(familyId, recordId.value)
            // collectLatest cancels handling of an earlier emission when a newer one arrives.
            flow.collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        // An empty list leaves the state unchanged, so the screen stays Idle or
                        // keeps its previous result.
                        if (result.result.resultlist!!.isNotEmpty()) {
                            // 更新结果
                            _state.update { state ->
                                val lst = result.result.resultlist!!
                                val hasextends = result.result.hasextends
                                val extends = result.result.extends
                                val print_type = result.result.print_type
                                val print_url = result.result.print_url
                                // Success bundles the list with the extension and print fields
                                // that the list builder reads.
                                ResultDetailViewState.Success(lst, hasextends, extends, print_type, print_url)
                            }
                        }
                    }
                    is HttpResult.Error -> {
                        // `loginNeeded` selects the Login state instead of Error. A missing
                        // message becomes a single space.
                        if (result.loginNeeded) {
                            _state.update { state ->
                                ResultDetailViewState.Login(result.exception.message ?: " ")
                            }
                        } else {
                            _state.update { state ->
                                ResultDetailViewState.Error(result.exception.message ?: " ")
                            }
                        }
                        // Logged after either error state is set.
                        LogUtil.logE("get detail fail")
                    }
                }
            }
        }
    }
}
