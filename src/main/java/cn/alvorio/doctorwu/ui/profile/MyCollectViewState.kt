package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.PagingData
import cn.alvorio.doctorwu.data.NewsCollectBean
import kotlinx.coroutines.flow.Flow

/**
 * 1. 收藏/取消
 * 2. 分页
 * */

/**
 * Only pagingData lacks a default, so callers must always supply the paging flow.
 */
data class MyCollectViewState(
        val isInit: Boolean = false,
        val isLoading: Boolean = false,
        val isRefreshing: Boolean = false,
        val error: Throwable? = null,
        val listState: LazyListState = LazyListState(),
        val pagingData: Flow<PagingData<NewsCollectBean>>,
)
