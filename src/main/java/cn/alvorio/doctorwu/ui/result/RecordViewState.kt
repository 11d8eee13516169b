/*
 * Immutable screen snapshot of flags, scroll state and a paged item flow, changed through copy.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.PagingData

import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.ResultRecordListItemBean

import kotlinx.coroutines.flow.Flow

/**
 * pagingData has no default and must be supplied; isLogged reads login state once per
 * construction, so later logins need copy.
 */
data class RecordViewState(
    val isInit: Boolean = false,
    val isRefreshing: Boolean = false,
    val listState: LazyListState = LazyListState(),
    val pagingData: Flow<PagingData<ResultRecordListItemBean>>,
    val isLogged: Boolean = AppUserUtil.isLoginState.value,
    val isLoading: Boolean = false,
)
