/*
 * Exposes a paged list of result records to Compose through viewStates and deletes a record on
 * request. The list comes from a pager that asks the service for each page, filtered by the
 * default user's family id. A delete reads the id held in delete_record_id. After a successful
 * delete, a new pager replaces the paging data so the list reloads.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.api.HttpService
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.ResultRecordListItemBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.simplePager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class ResultListViewModel @Inject constructor(
    private val repo: HttpRepository,
    private val service: HttpService,
) : ViewModel() {

    /**
     * Read by recordDelete instead of passed in, so it must be set before dispatching DelItem; it
     * stays 0 until set.
     */
    var delete_record_id = 0

    /**
     * Created on first access when viewStates initializes; cachedIn keeps loaded pages for the
     * viewModelScope lifetime, so collecting again does not refetch. Family id falls back to 0
     * without a default user.
     */
    private val pager: Flow<PagingData<ResultRecordListItemBean>> by lazy {
        simplePager(PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)) { page ->
            service.getrecordlistlist(page, family_id = AppUserUtil.defaultUser?.family_id ?: 0)
        }.cachedIn(viewModelScope)
    }

    var viewStates: RecordViewState by mutableStateOf(
        RecordViewState(
            pagingData = pager,
        )
    )
        private set

    fun dispatch(action: RecordViewAction) {
        // Only DelItem starts work; Refresh and any other action do nothing here.
        when (action) {
            is RecordViewAction.Refresh -> Unit
            is RecordViewAction.DelItem -> recordDelete()
            else -> Unit
        }
    }
    internal fun refreshData() {
        viewStates = viewStates.copy(
            isLoading = true
        )
        // A new pager restarts loading from the first page, so the deleted record drops out of the
        // list.
        val newFlow =
            simplePager(PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10)) { page ->
                service.getrecordlistlist(page, family_id = AppUserUtil.defaultUser?.family_id ?: 0)
            }.cachedIn(viewModelScope)
        viewStates = viewStates.copy(pagingData = newFlow, isLoading = false)
    }
    fun recordDelete(){
        viewModelScope.launch {
            // A successful delete replaces the list, while a failure only logs and leaves the list
            // unchanged.
            repo.deleteResultRecord(delete_record_id).collectLatest { result_val ->
                when(result_val){
                    is HttpResult.Success -> {
                        refreshData()
                        LogUtil.logE("recordDelete succ")
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("recordDelete fail")
                    }
                }
            }
        }
    }
}
