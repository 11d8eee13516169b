/*
 * The commands that the save button and others pass to dispatch.
 */
package cn.alvorio.doctorwu.ui.result

sealed class ResultExplainViewAction {
    object GET : ResultExplainViewAction()
    object POST : ResultExplainViewAction()
}
