/*
 * Data class holding the contact list screen's state: loading flags, search text, scroll position,
 * a paged member flow and login status.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.PagingData
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.MemberBean
import kotlinx.coroutines.flow.Flow

/**
 * pagingData alone has no default, so every construction must pass it; isLogged is read from
 * AppUserUtil once per construction, so later login changes show only in a newly built instance.
 */
data class ContactViewState(
    // loading refresh
    val isInit: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoading: Boolean = false,
    // input textfield
    val searchText: String = "",
    // contact list
    val listState: LazyListState = LazyListState(),
    val pagingData: Flow<PagingData<MemberBean>>,
    // login state
    val isLogged: Boolean = AppUserUtil.isLoginState.value,
)
