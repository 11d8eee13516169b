/*
 * Pages the current user's saved news items from the server and lets the screen cancel one of
 * them. A lazily built Paging flow, cached in viewModelScope, loads pages keyed by page number
 * starting at 1 and is exposed through the Compose state viewStates. A cancel sends the id held in
 * favorite_id through repo.cancelNews. On success, refreshData replaces the flow with a freshly
 * built pager so the list reloads.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.api.HttpService
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.NewsCollectBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.pager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class MyCollectViewModel @Inject constructor(
    internal var service: HttpService,
    private val repo: HttpRepository
) : ViewModel() {

    private val pagerFlow: Flow<PagingData<NewsCollectBean>> by lazy {
        // Each load asks for 10 items, including the first, and prefetching starts one item before
        // the loaded end.
        pager(PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10), 1) {
            val currentPage = it.key ?: 1
            val response = try {
                // With no signed-in user, family_id 0 is sent.
                val response = service.getCollectlist(page = currentPage, family_id = AppUserUtil.self?.family_id ?:0)
                // Status 6 or 14 raises the shared needToLoginAgain flag, but the response is
                // still treated as a successful page.
                if(response.status == 6 ||response.status == 14){
                    AppUserUtil.needToLoginAgain.value = true
                }
                HttpResult.Success(response)
            }catch (e:Exception){
                e.printStackTrace()
                LogUtil.logE("Error"+ NewsCollectBean::class.java)
                HttpResult.Error(e)
            }
            when(response){
                is HttpResult.Success ->{
                    val data = response.result
                    // A short page ends paging. With loadSize 10 and 7 items returned, nextKey is
                    // null; with exactly 10 items, page currentPage+1 is requested next. A null
                    // list counts as 0 items.
                    val endOfPaginationReached = data.data?.size ?:0 < it.loadSize
                    LogUtil.logE("current page: $currentPage    data.size: ${data.data?.size}")
                    // On page 1, prevKey is null, so page 0 is never requested. A null list
                    // becomes an empty page.
                    PagingSource.LoadResult.Page(
                        data = data.data ?: arrayListOf(),
                        prevKey = if(currentPage-1>0) currentPage -1 else null,
                        nextKey = if (endOfPaginationReached) null else currentPage +1
                    )
                }
                is HttpResult.Error ->{
                    PagingSource.LoadResult.Error(response.exception)
                }
            }
        }.cachedIn(viewModelScope)
    }

    /**
     * Holds the id that cancelNews sends. It is reset to 0 after a successful cancel.
     */
    var favorite_id = 0

    /**
     * The setter is private, so only this ViewModel swaps the state the UI reads its paging flow
     * from.
     */
    var viewStates: MyCollectViewState by mutableStateOf(MyCollectViewState(pagingData = pagerFlow))
        private set

    /**
     * Only cancelCollect has an effect here, and it uses whatever favorite_id was set beforehand.
     */
    fun dispatch(action: MyCollectViewAction){
        when(action){
            is MyCollectViewAction.cancelCollect ->{
                cancelNews()
            }
            else -> {}
        }
    }

    /**
     * Swipe-delete of one row: its favorite_id is the id cancelNews sends.
     */
    fun deleteCollect(bean: NewsCollectBean) {
        // A missing or non-numeric favorite_id becomes 0.
        favorite_id = bean.favorite_id?.toIntOrNull() ?: 0
        cancelNews()
    }

    fun cancelNews(){
        viewModelScope.launch {
            repo.cancelNews(
                    favorite_id.toString()
            ).collectLatest {
                when(it){
                    is HttpResult.Success ->{
                        favorite_id = 0
                        // Rebuilding the pager reloads the list, so the cancelled item no longer
                        // shows.
                        refreshData()
                        LogUtil.logE("cancelNews succ")
                    }
                    is HttpResult.Error ->{
                        // On failure, favorite_id and the list are left unchanged.
                        LogUtil.logE("cancelNews fail")
                    }
                }
            }
        }

    }

    /**
     * A cachedIn flow keeps serving its cached pages, so this method builds a new pager instead of
     * reusing pagerFlow. isRefreshing is set to true and back to false in the same synchronous
     * call.
     */
    private fun refreshData(){

        //刷新生成新的pager
        viewStates =  viewStates.copy(
            isRefreshing = true,
        )

        // Uses the same config and load logic as pagerFlow.
        val newPager: Flow<PagingData<NewsCollectBean>> = pager(PagingConfig(pageSize = 10, prefetchDistance = 1, initialLoadSize = 10), 1) {
            val currentPage = it.key ?: 1
            val response = try {
                val response = service.getCollectlist(page = currentPage, family_id = AppUserUtil.self?.family_id ?:0)
                if(response.status == 6 ||response.status == 14){
                    AppUserUtil.needToLoginAgain.value = true
                }
                HttpResult.Success(response)
            }catch (e:Exception){
                e.printStackTrace()
                LogUtil.logE("Error"+ NewsCollectBean::class.java)
                HttpResult.Error(e)
            }
            when(response){
                is HttpResult.Success ->{
                    val data = response.result
                    val endOfPaginationReached = data.data?.size ?:0 < it.loadSize
                    LogUtil.logE("current page: $currentPage    data.size: ${data.data?.size}")
                    PagingSource.LoadResult.Page(
                        data = data.data ?: arrayListOf(),
                        prevKey = if(currentPage-1>0) currentPage -1 else null,
                        nextKey = if (endOfPaginationReached) null else currentPage +1
                    )
                }
                is HttpResult.Error ->{
                    PagingSource.LoadResult.Error(response.exception)
                }
            }
        }.cachedIn(viewModelScope)

        viewStates = viewStates.copy(
            isRefreshing = false,
            pagingData = newPager
        )



    }
}
