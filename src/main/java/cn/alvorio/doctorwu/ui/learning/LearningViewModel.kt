/*
 * Backs a learning screen. It loads banners when created and, on a GetType action, loads the news
 * types and builds one paged news flow per type. Banners, types and pagers are kept in Compose
 * snapshot lists that the UI reads directly. `_state` reports the outcome of the type request
 * only, as Idle, Success, Login or Error. Each pager requests numbered pages from the service,
 * starting at 1.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.api.HttpService
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.BannerItemBean
import cn.alvorio.doctorwu.data.NewsItemBean
import cn.alvorio.doctorwu.data.NewsTypeBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.pager

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LearningViewModel @Inject constructor(
    var service: HttpService,
    private val repo: HttpRepository
) : ViewModel() {

    private val _state = MutableStateFlow<LearningViewState>(LearningViewState.Idle)
    /**
     * Read-only view of `_state`, so only this ViewModel can change the screen state.
     */
    var state:StateFlow<LearningViewState> = _state.asStateFlow()
    var typeList:SnapshotStateList<NewsTypeBean> = mutableStateListOf()
    var bannerList:SnapshotStateList<BannerItemBean> = mutableStateListOf()
    var newsItemsPagerLst:SnapshotStateList<Flow<PagingData<NewsItemBean>>> = mutableStateListOf()
    /**
     * Banners are requested as soon as the ViewModel exists, while types wait for a GetType
     * action.
     */
    init {
        getBanner()
    }
    /**
     * Only GetType starts any work, and every other action is ignored.
     */
    fun dispatch(action: LearningViewAction){
        when(action){
            is LearningViewAction.GetType -> {
                getNewsType()
            }
            else ->{}
        }
    }
    private fun getBanner(){
        // A Success result appends its items to `bannerList` without clearing it first, and an
        // Error only logs, leaving the list unchanged.
        viewModelScope.launch { repo.getBanner().collectLatest {
            if (it is HttpResult.Success){
                bannerList.addAll(it.result.toList())
            }else if (it is HttpResult.Error){
                LogUtil.logE("getbanner fail")

            }
            }
        }
    }
    fun getNewsType(){
        viewModelScope.launch { repo.getNewsType().collectLatest { result ->
            if (result is HttpResult.Success){
                typeList.addAll(result.result.toList())
                // One cached pager per news type, in the order of typeList
                typeList.onEach {
                    newsItemsPagerLst.add(
                        lazy {
                            pager(
                                config = PagingConfig(pageSize = 10, prefetchDistance = 1,enablePlaceholders = false,initialLoadSize = 10),
                                1
                            ) { pos ->
                                val pageAble = true
                                // The key is null on the first load, so paging starts at page 1.
                                val page = pos.key ?: 1
                                val loaded = try {
                                    val resp = service.getNewsItemList(page, news_type_id = it.news_type_id.toInt())
                                    // Status 6 or 14 raises the global relogin flag, but the
                                    // response is still handled as a Success page.
                                    if (resp.status == 6||resp.status == 14) {
                                        AppUserUtil.needToLoginAgain.value = true
                                    }
                                    HttpResult.Success(resp)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    LogUtil.logE("Error" + NewsItemBean::class.java)
                                    HttpResult.Error(e)
                                }
                                when (loaded) {
                                    is HttpResult.Success -> {
                                        val data = loaded.result
                                        // A page with fewer items than requested counts as the
                                        // last one. For example, loadSize 10 with 7 items returned
                                        // gives isLastPage true and nextKey null. A null data list
                                        // counts as 0 items.
                                        val isLastPage = (data.data?.size
                                            ?: 0) < pos.loadSize
                                        LogUtil.logE("current page: $page    data.size: ${data.data?.size}")
                                        // prevKey exists only after the first page: page 1 gives
                                        // null, and page 3 gives 2.
                                        PagingSource.LoadResult.Page(
                                            data.data ?: arrayListOf(),
                                            if (pageAble && page - 1 > 0) page - 1 else null,
                                            if (pageAble && !isLastPage) page + 1 else null,
                                        )
                                    }
                                    is HttpResult.Error -> PagingSource.LoadResult.Error(loaded.exception)
                                }
                            }.cachedIn(viewModelScope)
                        }.value
                    )
                }
                // Success carries a copy of the types that were just fetched, and it is published
                // after all pagers have been added.
                _state.update {
                    LearningViewState.Success(result.result.toList())
                }
            }else if (result is HttpResult.Error){
                // `loginNeeded` chooses the Login state over Error. A missing exception message
                // becomes a single space in either state.
                if (result.loginNeeded){
                    _state.update {
                        LearningViewState.Login(result.exception.message?:" ")
                    }
                }else{
                    _state.update {
                        LearningViewState.Error(result.exception.message?:" ")
                    }
                }
                LogUtil.logE("getNewsType fail")
            }
        }
        }
    }
}
