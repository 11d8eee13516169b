/*
 * Turns dispatched actions into one repository call and reports the outcome as one-shot view
 * events. dispatch maps POST to eraseAccount, which launches in viewModelScope and collects the
 * repository flow. It sends PopBack on success or ErrorMessage on failure into a buffered channel
 * that the UI reads through viewEvents.
 */
package cn.alvorio.doctorwu.ui.profile.setting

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
class AccountAdminViewModel @Inject constructor(
    private val repo: HttpRepository
): ViewModel() {
	
	//region ViewEvents: 这里直接为Channel
	private val _viewEvents = Channel<AccountAdminViewEvent>(Channel.BUFFERED)
	/**
	 * Each sent event reaches only one collector and is consumed, not replayed to later
	 * collectors.
	 */
	val viewEvents: Flow<AccountAdminViewEvent> = _viewEvents.receiveAsFlow()
	//endregion
	
	//region View Action
	fun dispatch(viewAction: AccountAdminViewAction) {
		when (viewAction) {
			AccountAdminViewAction.POST -> eraseAccount()
		}
	}
	//endregion
	
	//region network request.
	private fun eraseAccount() {
		viewModelScope.launch {
			// collectLatest cancels handling of an earlier result if the flow emits again before
			// its send finishes.
			repo.eraseAccount().collectLatest { result ->
				when (result) {
					is HttpResult.Success -> {
						LogUtil.logE("eraseAccount succ")
						_viewEvents.send(AccountAdminViewEvent.PopBack)
					}
					is HttpResult.Error -> {
						LogUtil.logE("eraseAccount fail")
						// An exception with a null message yields an empty string here.
						_viewEvents.send(AccountAdminViewEvent.ErrorMessage(
							message = result.exception.message.orEmpty()
						))
					}
				}
			}
		}
	}
	//endregion
}
