/*
 * Models the result detail screen's possible states as a sealed set (idle, loading, login
 * required, loaded, or error), so a `when` over them must handle every case.
 */
package cn.alvorio.doctorwu.ui.result

import cn.alvorio.doctorwu.data.ResultRecordDetailExtends
import cn.alvorio.doctorwu.data.ResultRecordDetailItem

sealed interface ResultDetailViewState {
    object Idle : ResultDetailViewState
    object Loading : ResultDetailViewState
    data class Login(val errorMessage: String) : ResultDetailViewState
    /**
     * Only `extends` is a `var`, so it can be reassigned on an existing instance, and that change
     * is not seen by copies made earlier.
     */
    data class Success(
        val lst: List<ResultRecordDetailItem>,
        val hasextends: Int?,
        var extends: ResultRecordDetailExtends?,
        val print_type: Int?,
        val print_url: String?,
    ) : ResultDetailViewState
    data class Error(val errorMessage: String) : ResultDetailViewState
}
