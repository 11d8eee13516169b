/*
 * Sealed states for loading a NewsTypeBean list, so a when over them needs no else branch.
 */
package cn.alvorio.doctorwu.ui.learning

import cn.alvorio.doctorwu.data.NewsTypeBean

sealed interface LearningViewState {

    object Idle : LearningViewState
    object Loading : LearningViewState
    data class Success(val lst: List<NewsTypeBean>) : LearningViewState
    /**
     * Kept apart from Error despite having the same field.
     */
    data class Login(val errorMessage: String) : LearningViewState
    data class Error(val errorMessage: String) : LearningViewState

}
