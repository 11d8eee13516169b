/*
 * Shows a paged list of result records for the signed-in user's family, ten at a time. One `Flow`
 * of paging data is built lazily and cached in `viewModelScope`, then handed to the screen through
 * `viewStates`. `OnStart` refreshes the logged-in flag and, if the user is logged in and the list
 * is not yet set up, marks loading and sets the paging flow again. Some reply statuses raise a
 * global flag that asks the user to log in again.
 */
package cn.alvorio.doctorwu.ui.qualityControl

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import cn.alvorio.doctorwu.api.HttpService
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.ResultRecordListItemBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.ui.result.RecordViewAction
import cn.alvorio.doctorwu.ui.result.RecordViewState
import cn.alvorio.doctorwu.util.simplePager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class QualityListViewModel @Inject constructor(
    private val repo: HttpRepository,
    service: HttpService
) : ViewModel() {

    internal var service: HttpService = service

    /**
     * Built on first use, which happens when `viewStates` is created. `cachedIn` lets new
     * collectors reuse the pages already loaded instead of calling the service again.
     */
    private val pager: Flow<PagingData<ResultRecordListItemBean>> by lazy {
        // Both the first load and later pages hold 10 items. A prefetch distance of 1 requests the
        // next page when the list comes within one item of its end.
        simplePager(PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)) {
            // Uses family id 0 when no user is signed in.
            val response = service.getrecordlistlist(it, 0, AppUserUtil.self?.family_id ?: 0, 0, 0, 3)
            // these statuses require logging in again
            if (response.status == 6 || response.status == 14) {
                // The reply is still returned, so the pager handles it as usual.
                AppUserUtil.needToLoginAgain.value = true
            }
            response
        }.cachedIn(viewModelScope)
    }

    var viewStates: RecordViewState by mutableStateOf(
        RecordViewState(pagingData = pager)
    )
        /**
         * Only `onStart` replaces the state.
         */
        private set

    fun dispatch(action: RecordViewAction) {
        // `Refresh` and every other action do nothing.
        when (action) {
            is RecordViewAction.OnStart -> onStart()
            is RecordViewAction.Refresh -> {}
            else -> {}
        }
    }

    private fun onStart() {
        viewStates = viewStates.copy(
            isLogged = AppUserUtil.isLoginState.value
        )
        if (viewStates.isLogged) {
            if (!viewStates.isInit) {
                viewStates = viewStates.copy(isLoading = true)
                // `pager` is lazy, so this assigns the same cached flow again.
                viewStates = viewStates.copy(pagingData = pager)
            }
        }

    }
}
