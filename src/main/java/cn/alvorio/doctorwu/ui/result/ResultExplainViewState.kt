/*
 * Lists the screen states. The view model above starts at Idle and only ever sets Success, which
 * carries the fetched bean.
 */
package cn.alvorio.doctorwu.ui.result

import cn.alvorio.doctorwu.data.UrinExtendsBean

// UI State
sealed interface ResultExplainViewState {
    object Idle : ResultExplainViewState
    object Loading : ResultExplainViewState
    data class Success(val data: UrinExtendsBean ) : ResultExplainViewState
    data class Error(val errorMessage: String) : ResultExplainViewState
    data class Login(val errorMessage: String) : ResultExplainViewState
}
