/*
 * Turns dispatched splash actions into a SplashViewState stream. A BANNER action launches a
 * coroutine that requests the system advert for the current screen width and height. Each
 * HttpResult it receives becomes Success or Error. The state starts as Idle, and observers read it
 * through the read-only state flow.
 */
package cn.alvorio.doctorwu.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.ScreenUtil

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val repo: HttpRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<SplashViewState>(SplashViewState.Idle)
    var state: StateFlow<SplashViewState> = _state.asStateFlow()

    fun dispatch(action: SplashViewAction) {
        when (action) {
            is SplashViewAction.BANNER -> getSystemAd()
        }
    }

    private fun getSystemAd() {
        viewModelScope.launch {
            val flow = repo.systemAdvert(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())
            // collectLatest cancels handling of an earlier result when a newer one arrives, and
            // viewModelScope stops the collection when the ViewModel is cleared.
            flow.collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        LogUtil.logE("system ad  succ")
                        _state.update {
                            SplashViewState.Success(result.result)
                        }
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("system ad fail")
                        _state.update {
                            // A null exception message becomes a single space, so Error never
                            // holds null.
                            SplashViewState.Error(result.exception.message ?: " ")
                        }
                    }
                }
            }
        }
    }
}
