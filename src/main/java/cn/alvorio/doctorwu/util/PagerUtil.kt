/*
 * Connects Paging 3 lists to a shared re-login flag. simplePager calls a page loader and turns its
 * list into a Page with neighbouring page numbers. When the response status calls for it,
 * simplePager also sets AppUserUtil.needToLoginAgain. DoWeNeedToLoginAgain, placed on a screen,
 * watches that flag, logs the user out and navigates to the login route.
 */
package cn.alvorio.doctorwu.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.paging.cachedIn
import cn.alvorio.doctorwu.api.ApiName
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.BasicListBean
import cn.alvorio.doctorwu.ui.route.RouteUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun DoWeNeedToLoginAgain(navCtrl: NavHostController) {
    val needToLoginAgain = remember {
        mutableStateOf(false)
    }
    // Keyed on the local flag, so the effect restarts and runs the logout only when that flag
    // turns true.
    LaunchedEffect(needToLoginAgain.value) {
        if (needToLoginAgain.value) {
            delay(500.milliseconds)
            LogUtil.logE("to logooooooooooooooooout")
            AppUserUtil.onLogOut()
            // The shared flag is cleared before navigating, so a later composition does not start
            // another logout from the global value.
            AppUserUtil.needToLoginAgain.value = false
            RouteUtils.back(navCtrl)
            RouteUtils.navTo(navCtrl, "login")
        }
    }
    // Copies the shared flag into local state during composition, and the effect above reacts to
    // that change.
    if (AppUserUtil.needToLoginAgain.value) {
        needToLoginAgain.value = true
    }
}

fun <V : Any> ViewModel.pager(
    config: PagingConfig,
    initialKey: Int = ApiName.STARTPAGEID,
    loadData: suspend (PagingSource.LoadParams<Int>) -> PagingSource.LoadResult<Int, V>): Flow<PagingData<V>> {
    // pagingSourceFactory builds a new PagingSource each time the data is invalidated, and
    // cachedIn keeps loaded pages in viewModelScope so all collectors share them.
    return Pager(
        config,
        initialKey = initialKey,
        pagingSourceFactory = {
            object : PagingSource<Int, V>() {
                override suspend fun load(
                    params: LoadParams<Int>
                ): LoadResult<Int, V> {
                    return loadData(params)
                }

                override fun getRefreshKey(state: PagingState<Int, V>): Int? {
                    // The page that holds the anchor item, found from its neighbours' page numbers
                    val page = state.anchorPosition?.let { state.closestPageToPosition(it) }
                    // Example: an anchor page with prevKey 2 gives 3, and a first page with no
                    // prevKey but nextKey 2 gives 1.
                    return page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1) ?: ApiName.STARTPAGEID
                }
            }
        }
    ).flow.cachedIn(viewModelScope)
}

/**
 * callAction loads the page with the given page number.
 */
inline fun <reified T : Any> ViewModel.simplePager(
    config: PagingConfig,
    pageAble: Boolean = true,
    crossinline callAction: suspend (pageNum: Int) -> BasicListBean<T>
) = pager<T>(config, loadData = { call ->
    val nextPageNum = call.key ?: ApiName.STARTPAGEID
    val result = try {
        val resp = callAction.invoke(nextPageNum)
        // Statuses 6 and 14 still produce a normal page; they only raise the shared flag that
        // DoWeNeedToLoginAgain watches.
        if (resp.status == 6 || resp.status == 14) {
            AppUserUtil.needToLoginAgain.value = true
        }
        HttpResult.Success(resp)
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtil.logE("Error" + T::class.java)
        HttpResult.Error(e)
    }
    if (result is HttpResult.Success<BasicListBean<T>>) {
        val respData = result.result
        val data = respData.data
        // Fewer items than requested marks the end: a loadSize of 20 that returns 12 items gives
        // nextKey null.
        val lastPage = (data?.size ?: 0) < call.loadSize
        LogUtil.logE("current page: $nextPageNum    data.size: ${data?.size}")
        // With pageAble false both keys are null, so only one page ever loads; otherwise page 3
        // gets prevKey 2, and page 1 gets none because 0 is not above 0.
        LoadResult.Page(
            data = data ?: arrayListOf(),
            prevKey = if (pageAble) if (nextPageNum - 1 > 0) nextPageNum - 1 else null else null,
            nextKey = if (pageAble) if (lastPage) null else nextPageNum + 1 else null
        )
    } else {
        // The try yields only Success or Error, so this cast holds, and the exception reaches
        // Paging as a load error.
        LoadResult.Error((result as HttpResult.Error).exception)
    }
})
