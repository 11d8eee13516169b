/*
 * One-off events for the scan screen: an error text, or a saved record id.
 */
package cn.alvorio.doctorwu.ui.scan

sealed class ScanViewEvent {
    // (2-1) Messages
    data class ErrorMessage(val message: String) : ScanViewEvent()
    data class SuccessBack(val recordId: Int) : ScanViewEvent()
}
