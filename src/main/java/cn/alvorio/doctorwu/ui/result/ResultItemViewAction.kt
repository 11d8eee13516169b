/*
 * Actions ResultItemViewModel.dispatch accepts; GET requests the current category's articles.
 */
package cn.alvorio.doctorwu.ui.result

sealed class ResultItemViewAction {
    object GET : ResultItemViewAction()
}
