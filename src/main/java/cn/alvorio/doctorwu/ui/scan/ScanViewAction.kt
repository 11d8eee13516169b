/*
 * Limits scan view actions to two singleton cases.
 */
package cn.alvorio.doctorwu.ui.scan

sealed class ScanViewAction {
    object PostPic : ScanViewAction()
    object EnoughData : ScanViewAction()
}
