/*
 * Backs the contact list screen with a paged list of members. Each page comes from one of two
 * endpoints, chosen by the institutional-user flag: an institutional listing filtered by date
 * range, check type and an optional keyword, or the user's family listing. Screen events enter
 * through dispatch, which edits the search text in viewStates, rebuilds the paging flow or starts
 * a deletion. A deletion updates shared account state in AppUserUtil and then refreshes, so the
 * screen collects a fresh flow from viewStates.pagingData.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.api.HttpService
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.BasicListBean
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.pager

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class ContactViewModel @Inject constructor(val service: HttpService, private val repo:HttpRepository) :
    ViewModel() {
    private val pager by lazy {
        // Read once, when the pager is created. For a non-institutional user both neighbour keys
        // stay null, so only one page ever loads, even though the endpoint is chosen again on
        // every load below.
        val pageAble = AppUserUtil.isInstitutionalUserState.value
        pager(
            config = PagingConfig(
                pageSize = 10,
                prefetchDistance = 1,
                initialLoadSize = 10
            ), 1) {
                params ->
            val key = params.key ?: 1
            val methodResult = try {
                val result: BasicListBean<MemberBean> = if (AppUserUtil.isInstitutionalUserState.value) {
                    // This first flow always sends a null keyword; the search text only reaches
                    // requests made by flows built in refreshData.
                    service.getmechanismlist(keyword = null, start_time = AppUserUtil.getFilterStartDate(), end_time = AppUserUtil.getFilterEndDate() , is_check = AppUserUtil.getFilterType(), page = key)
                } else {
                    service.getfamily(page = key)
                }
                // these status codes mean the session is no longer valid
                if (result.status == 6 || result.status == 14) {
                    AppUserUtil.needToLoginAgain.value = true
                }
                HttpResult.Success(result)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.logE("Error" + MemberBean::class.java)
                HttpResult.Error(e)
            }

            var needEnd = false
            when (methodResult) {
                is HttpResult.Success -> {
                    // A short page marks the end. With loadSize 10, a response of 7 items sets
                    // needEnd and nextKey becomes null, while 10 items give nextKey key + 1.
                    needEnd = (methodResult.result.data?.size ?: 0) < params.loadSize
                    LogUtil.logE("current page: $key    data.size: ${methodResult.result.data?.size}")
                    // For key 1, key - 1 is 0, so prevKey is null; key 3 gives prevKey 2.
                    PagingSource.LoadResult.Page(
                        data = methodResult.result.data ?: listOf(),
                        prevKey = if (key - 1 > 0 && pageAble) key - 1 else null,
                        nextKey = if (pageAble && !needEnd) key + 1 else null
                    )
                }
                is HttpResult.Error ->
                    PagingSource.LoadResult.Error(methodResult.exception)
            }
        }.cachedIn(viewModelScope)
    }

    /**
     * Reading pager here triggers its lazy creation, so the first flow is built when the view
     * model is constructed.
     */
    var viewStates by mutableStateOf(ContactViewState(pagingData = pager))
        private set

    fun dispatch(action: ContactViewAction) {
        when (action) {
            is ContactViewAction.RefreshData -> {
                refreshData()
            }
            ContactViewAction.SearchIconClicked -> {
                refreshData()
            }
            is ContactViewAction.CloseIconClicked -> {
                // Clearing the text does not reload, so the list keeps its current results until
                // the next refresh or search.
                viewStates = viewStates.copy(searchText = "")
            }
            is ContactViewAction.TextFieldInput -> {
                viewStates = viewStates.copy(searchText = action.text)
            }
            is ContactViewAction.DelUser -> {
                deleteUser(action.family_id,action.app_user_id)
            }
        }
    }

    private fun deleteUser(family_id: String, app_user_id: String) {
        viewModelScope.launch {
            // The body runs for each value the repository flow emits, whether it is a success or
            // an error. The state updates and the refresh therefore happen even when the deletion
            // fails. When there is no default user, the comparison below is against 0.
            repo.deleteUser(family_id = family_id, app_user_id = app_user_id).collectLatest { result ->
                if (AppUserUtil.isInstitutionalUser != true){
                    // Reached only when isInstitutionalUser is false or null.
                    AppUserUtil.updateAccountState.value = true
                }
                // the removed member was the default one, so fall back to the user's own member
                if (family_id.toInt() == AppUserUtil.defaultUser?.family_id ?: 0){
                    AppUserUtil.saveDefaultUser(AppUserUtil.selfMember.copy())
                }
                // Rebuilds the paging flow so that the list reflects the deletion.
                dispatch(ContactViewAction.RefreshData)
                when (result) {
                    is HttpResult.Success -> {
                        LogUtil.logE("deleteUser succ")
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("deleteUser fail")
                    }
                }
            }
        }
    }

    /**
     * Builds a new flow instead of refreshing the old one. The search text, filters and
     * institutional flag are read again, and pageAble is captured again for this flow.
     */
    private fun refreshData() {
        viewStates = viewStates.copy(isLoading = true)
        val pageAble = AppUserUtil.isInstitutionalUserState.value
        val pager = pager(
            PagingConfig(
                pageSize = 10,
                prefetchDistance = 1,
                initialLoadSize = 10
            ),
            1
        ) { params ->
            val key = params.key ?: 1
            val methodResult = try {
                val result: BasicListBean<MemberBean> =  if (!AppUserUtil.isInstitutionalUserState.value) {
                    service.getfamily(page = key)
                } else {
                    // A null or empty search text is sent as a null keyword, which matches what
                    // the initial flow sends.
                    service.getmechanismlist(keyword = viewStates.searchText.let { if(it.isNullOrEmpty()) null else it }, start_time = AppUserUtil.getFilterStartDate(), end_time = AppUserUtil.getFilterEndDate() , is_check = AppUserUtil.getFilterType(), page = key)
                }
                // these status codes mean the session is no longer valid
                if (result.status == 6 || result.status == 14) {
                    AppUserUtil.needToLoginAgain.value = true
                }
                HttpResult.Success(result)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.logE("Error" + MemberBean::class.java)
                HttpResult.Error(e)
            }

            var needEnd = false
            when (methodResult) {
                is HttpResult.Success -> {
                    needEnd = (methodResult.result.data?.size ?: 0) < params.loadSize
                    LogUtil.logE("current page: $key    data.size: ${methodResult.result.data?.size}")
                    PagingSource.LoadResult.Page(
                        data = methodResult.result.data ?: listOf(),
                        prevKey = if (key - 1 > 0 && pageAble) key - 1 else null,
                        nextKey = if (pageAble && !needEnd) key + 1 else null
                    )
                }
                is HttpResult.Error ->
                    PagingSource.LoadResult.Error(methodResult.exception)
            }
        }.cachedIn(viewModelScope)
        // The screen switches to the new flow through pagingData, and loading restarts from page
        // 1.
        viewStates = viewStates.copy(isLoading = false, pagingData = pager)
    }
}
