package cn.alvorio.doctorwu.ui.profile

import androidx.paging.PagingData
import cn.alvorio.doctorwu.data.NewsCollectBean
import kotlinx.coroutines.flow.Flow

/**
 * 1. 收藏/取消
 * 2. 分页
 * */

data class MyCollectViewState(
    val isLoading: Boolean = false,
    val isRefreshing:Boolean = false,
    val error: Throwable? = null,
    val pager: Flow<PagingData<NewsCollectBean>>? = null
)

/**
 * Only cancelCollect exists; dispatch ignores its fields and cancels the item held in favorite_id.
 */
sealed class MyCollectViewAction{
    data class cancelCollect(val position:Int,val familyId:Int,val collectId:Int) : MyCollectViewAction()

}
