/*
 * Backs a news web page by loading one item's detail, adding it to favourites and removing it. The
 * UI sets newsId and calls dispatch, which routes each action to a method that launches a
 * coroutine in viewModelScope and collects a repository flow. Detail results go to the state flow,
 * while collect and cancel outcomes go to the Compose flags collectState and cancelState.
 * favorite_id links the three methods: detail and collect set it, and cancel sends it and then
 * clears it.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.api.HttpResult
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

@HiltViewModel
class WebViewModel @Inject constructor(
    private val repo: HttpRepository
) : ViewModel() {
    /**
     * Stays Idle until the first detail response arrives; Loading results never change it.
     */
    private val _state = MutableStateFlow<WebViewState>(WebViewState.Idle)
    var state: StateFlow<WebViewState> = _state.asStateFlow()

    /**
     * Must be set before a detail or collect action is dispatched, since both requests read it
     * when launched.
     */
    var newsId: MutableState<String> = mutableStateOf("")
    var collectState: MutableState<Boolean> = mutableStateOf(false)
    var cancelState: MutableState<Boolean> = mutableStateOf(false)
    fun dispatch(action: WebViewAction) {
        when (action) {
            is WebViewAction.GetNewsContent -> getNewsContent()
            is WebViewAction.CancelNews -> cancelNews()
            is WebViewAction.CollectNews -> collectNews()
        }
    }

    /**
     * Id of the current item's favourite record, where 0 means none is known; a missing id from
     * the server also maps to 0.
     */
    var favorite_id= 0
    fun getNewsContent() {
        viewModelScope.launch {
            repo.getNewsDetail(newsId.value).collectLatest { res ->
                when (res) {
                    is HttpResult.Success -> {
                        favorite_id = res.result.favorite_id?:0
                        _state.update { WebViewState.SuccessNewsContent(res.result) }
                    }

                    is HttpResult.Error -> {
                        _state.update { WebViewState.Error(res.exception.message ?: " ") }
                        LogUtil.logE("getNewsDetail fail")
                    }
                    is HttpResult.Loading -> {}
                }
            }
        }
    }

    fun collectNews(){
        // Reset to false before the request so that a later success shows up as a change to true.
        collectState.value=false
        viewModelScope.launch {
            // A missing user or family id is sent as "0".
            repo.collectNews(newsId.value, (AppUserUtil.self?.family_id ?: 0).toString()).collectLatest { res ->
                when (res) {
                    is HttpResult.Success -> {
                        favorite_id = res.result?:0
                        collectState.value = true
                    }

                    is HttpResult.Error -> {
                        collectState.value = false
                        LogUtil.logE("collectNews fail")
                    }
                    is HttpResult.Loading -> {}
                }
            }
        }
    }

    fun cancelNews(){
        this.cancelState.value = false
        viewModelScope.launch {
            repo.cancelNews(favorite_id.toString()).collectLatest { res ->
                when (res) {
                    is HttpResult.Success -> {
                        // Cleared after removal, so a second cancel sends "0" rather than the old
                        // id.
                        favorite_id = 0
                        cancelState.value = true
                    }
                    is HttpResult.Error -> {
                        cancelState.value = false
                        LogUtil.logE("cancelNews fail")
                    }
                    is HttpResult.Loading -> {}
                }
            }
        }
    }

}
