/*
 * Screen states published by WebViewModel: idle before any result, loaded content, or an error
 * message.
 */
package cn.alvorio.doctorwu.ui.components

import cn.alvorio.doctorwu.data.NewsContentBean

sealed interface WebViewState {
    data class Error(val errorMessage: String) : WebViewState

    object Idle : WebViewState

    data class SuccessNewsContent(val content: NewsContentBean) : WebViewState

}
