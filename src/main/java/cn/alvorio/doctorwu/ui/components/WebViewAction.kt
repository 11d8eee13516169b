/*
 * A closed set of three singleton actions, GetNewsContent, CancelNews and CollectNews, so a when
 * over them needs no else branch.
 */
package cn.alvorio.doctorwu.ui.components

sealed class WebViewAction {
    object GetNewsContent : WebViewAction()
    object CancelNews : WebViewAction()
    object CollectNews : WebViewAction()
}
