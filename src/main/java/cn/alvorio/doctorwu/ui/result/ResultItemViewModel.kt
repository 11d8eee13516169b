/*
 * Loads the article list for one category and exposes the outcome to the UI as a state flow. The
 * UI sets category_id, then dispatches GET. getCatezixun collects the repository flow in
 * viewModelScope and maps each HttpResult onto a ResultItemViewState. State starts as Idle and
 * changes only when a result arrives.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

@HiltViewModel
class ResultItemViewModel @Inject constructor(
    private val repo: HttpRepository
) : ViewModel() {

    /**
     * Read only when GET is dispatched, so set it before dispatching; an empty value is passed to
     * the repository as it is.
     */
    var category_id: MutableState<String> = mutableStateOf("")



    private val _state: MutableStateFlow<ResultItemViewState> =
        MutableStateFlow(ResultItemViewState.Idle)
    var state: StateFlow<ResultItemViewState> = _state.asStateFlow()

    fun dispatch(action: ResultItemViewAction) {
        when (action) {
            is ResultItemViewAction.GET -> getCatezixun()
        }
    }

    private var job: Job? = null

    private fun getCatezixun() {
        // Each dispatch cancels the earlier request, so only the latest category updates state.
        job?.cancel()
        job = viewModelScope.launch {
            val flow = repo.getCatezixun(category_id = category_id.value)
            flow.collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        //收到过，有结果，才正常显示
                        if((result.result.article_data?.isEmpty())==false){
                            // Reached only when article_data is non-null and non-empty; a null or
                            // empty list leaves the previous state in place, so the screen keeps
                            // showing Idle or the old results.
                            _state.update { ResultItemViewState.Success(result.result.article_data!!) }
                        }
                    }
                    is HttpResult.Error -> {
                        if (result.loginNeeded) {
                            // Errors flagged loginNeeded become Login instead of Error; a missing
                            // exception message becomes a single space.
                            _state.update { ResultItemViewState.Login(result.exception.message?:" ") }
                        }else{
                            _state.update { ResultItemViewState.Error(result.exception.message?:" ") }
                        }
                        LogUtil.logE("getCatezixun fail")
                    }
                }
            }
        }
    }
}
