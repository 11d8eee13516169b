/*
 * Closed set of three singleton actions, so when-matching can be exhaustive without else.
 */
package cn.alvorio.doctorwu.ui.result

sealed class RecordViewAction {
    object OnStart : RecordViewAction()
    object Refresh : RecordViewAction()
    object DelItem : RecordViewAction()
}
