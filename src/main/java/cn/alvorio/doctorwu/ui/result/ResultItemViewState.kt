/*
 * States the result screen renders: Idle before any data arrives, Error or Login carrying a
 * message, and Success holding the fetched articles.
 */
package cn.alvorio.doctorwu.ui.result

import cn.alvorio.doctorwu.data.catezixunItem

sealed interface ResultItemViewState {
    object Idle : ResultItemViewState
    data class Error(val errorMessage: String) : ResultItemViewState
    data class Login(val errorMessage: String) : ResultItemViewState
    object Loading : ResultItemViewState
    data class Success(val lst:List<catezixunItem>) :
        ResultItemViewState
}
